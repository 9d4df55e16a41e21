/*
 * Builds and sends a crash analytics event. The throwable is classified, and memory is sampled
 * from MemoryMonitor, the Java runtime and the native heap. Memory and play time are bucketed into
 * coarse text ranges. Player flags and screen state are added from GameState. The whole map is
 * then sent through Report.eventReporter under one event name.
 */
package com.mimetia.nfc.f;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.belletra.f3d.debug.CrashHandler;
import com.mimetia.nfc.debug.MemoryMonitor;
import com.mimetia.nfc.thridparty.report.EventReporter;
import com.mimetia.nfc.thridparty.report.Report;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * 报告崩溃信息
 */
public class CrashReporter implements CrashHandler.CrashListener {

	public void reportCrash(Context context, Throwable e) {
		// Only OutOfMemoryError and NullPointerException get their own labels; every other
		// throwable falls into the catch-all label.
		Map<String, Object> params = EventReporter.createParams("原因", e instanceof java.lang.OutOfMemoryError ? "内存不足"
				: e instanceof java.lang.NullPointerException ? "NullPointer" : "其它");

		MemoryMonitor info = new MemoryMonitor(context);
		// Refreshes the monitor before memoryClass and availableMemory are read below.
		info.update();

		// A pattern with no decimals plus HALF_UP makes 12.5 format as 13, not 12 as half-even
		// would give.
		DecimalFormat df = new DecimalFormat("####0");
		df.setRoundingMode(RoundingMode.HALF_UP);

		String memoryClass = info.memoryClass + "M";
		int availMem = (int) info.availableMemory;
		String availableMemory;
		// Lower bounds are exclusive: exactly 100 falls in the 50 - 100M range, and a value cast
		// to 0 lands in <10M.
		if (availMem > 100)
			availableMemory = ">100M";
		else if (availMem > 50)
			availableMemory = "50 - 100M";
		else if (availMem > 25)
			availableMemory = "25 - 50M";
		else if (availMem > 10)
			availableMemory = "10 - 25M";
		else
			availableMemory = "<10M";

		// Java heap in use is total minus free, in MiB; for example, 64 total and 20 free give 44.
		float usedHeap = (Runtime.getRuntime().totalMemory() / 1024f / 1024f - (Runtime.getRuntime().freeMemory() / 1024f / 1024f));
		String usedHeapM = df.format(usedHeap) + "M";

		float nativeAllocatedMemSize = Debug.getNativeHeapAllocatedSize() / 1024f / 1024f;
		String nativeAllocatedM = df.format(nativeAllocatedMemSize) + "M";

		// The total adds the unrounded values, so it can differ by one from the sum of the two
		// formatted figures.
		float usedTotal = 0.0f;
		usedTotal += usedHeap;
		usedTotal += nativeAllocatedMemSize;
		String totalUsedM = df.format(usedTotal) + "M";

		params.put("系统", Build.VERSION.RELEASE);
		params.put("内存上限", memoryClass);
		params.put("系统空闲内存", availableMemory);
		params.put("app已用VM内存", usedHeapM);
		params.put("app已用native内存", nativeAllocatedM);
		params.put("app已用总内存", totalUsedM);

		params.put("是否为新玩家", GameState.newPlayer);
		params.put("是否为第一场比赛", GameState.firstRace);

		params.put("崩溃时所在界面", GameState.getScreenName());

		// The cast truncates, so 60.9 seconds becomes 60 and is bucketed as 30秒 - 1分钟.
		int duration = (int) GameState.getElapsedSeconds();
		String durationText;
		if (duration > 1800)
			durationText = ">30分钟";
		else if (duration > 600)
			durationText = "10 - 30分钟";
		else if (duration > 300)
			durationText = "5 - 10分钟";
		else if (duration > 60)
			durationText = "1 - 5分钟";
		else if (duration > 30)
			durationText = "30秒 - 1分钟";
		else if (duration > 10)
			durationText = "10 - 30秒 ";
		else
			durationText = "<10秒";

		params.put("本次游戏时长", durationText);

		Report.eventReporter.sendEvent(context, "游戏崩溃", params);
	}
}
