/*
 * Memory overlay refreshed once a second: each update polls MemoryMonitor on the worker thread,
 * then posts a label refresh to the handler that shows system, VM heap and native heap figures in
 * megabytes.
 */
package com.mimetia.nfc.debug;

import android.os.Debug;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.debug.DebugUtil;

public class MemProfilingWindow extends DebugWindow {
	@Override
	protected int getLayoutId() {
		return R.layout.debug_window_mem;
	}

	@Override
	protected int getWidth() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getX() {
		return 0;
	}

	@Override
	protected int getY() {
		return 0;
	}

	/**
	 * Runs once after the window is added; the labels are loaded here so updateLabels only
	 * concatenates strings.
	 */
	@Override
	protected void onInit() {
		monitor = new MemoryMonitor(getApplicationContext());
		vmUsedLabel = getResources().getString(R.string.mem_vm_used);
		vmAllocLabel = getResources().getString(R.string.mem_vm_alloc);
		vmFreeLabel = getResources().getString(R.string.mem_vm_free);
		systemFreeLabel = getResources().getString(R.string.mem_system_free);
		appLimitLabel = getResources().getString(R.string.mem_app_limit);
		nativeMaxLabel = getResources().getString(R.string.mem_native_max);
		nativeAllocLabel = getResources().getString(R.string.mem_native_alloc);
		nativeFreeLabel = getResources().getString(R.string.mem_native_free);
		appTotalLabel = getResources().getString(R.string.mem_app_total);
	}

	/**
	 * Only the monitor poll runs off the UI thread; the TextView writes are posted.
	 */
	@Override
	protected void onUpdate() {
		monitor.update();
		scheduleUpdate();
	}

	@Override
	long getInterval() {
		return 1000;
	}

	@Override
	int getGravity() {
		return Gravity.LEFT | Gravity.TOP;
	}

	/**
	 * Each value is a label followed by the number and "M"; only the first lookup is asserted
	 * non-null.
	 */
	private void updateLabels() {
		TextView textView = view.findViewById(R.id.mem_1);
		DebugUtil.assertNotNull(textView);
		textView.setText(systemFreeLabel + formatter.format(monitor.availableMemory) + "M");

		textView = view.findViewById(R.id.mem_2);
		textView.setText(appLimitLabel + monitor.memoryClass + "M");

		textView = view.findViewById(R.id.mem_4);
		// Bytes to megabytes by dividing twice by 1024, e.g. 67,108,864 bytes shows as 64.00.
		float vmTotal = Runtime.getRuntime().totalMemory() / 1024.0f / 1024.0f;
		textView.setText(vmAllocLabel + formatter.format(vmTotal) + "M");

		float vmFree = Runtime.getRuntime().freeMemory() / 1024.0f / 1024.0f;
		textView = view.findViewById(R.id.mem_5);
		textView.setText(vmUsedLabel + formatter.format(vmTotal - vmFree) + "M");

		textView = view.findViewById(R.id.mem_6);
		textView.setText(vmFreeLabel + formatter.format(vmFree) + "M");

		textView = view.findViewById(R.id.mem_7);
		float nativeMax = Debug.getNativeHeapSize() / 1024.0f / 1024.0f;
		textView.setText(nativeMaxLabel + formatter.format(nativeMax) + "M");

		textView = view.findViewById(R.id.mem_8);
		float nativeUsed = Debug.getNativeHeapAllocatedSize() / 1024.0f / 1024.0f;
		textView.setText(nativeAllocLabel + formatter.format(nativeUsed) + "M");

		textView = view.findViewById(R.id.mem_9);
		float nativeFree = Debug.getNativeHeapFreeSize() / 1024.0f / 1024.0f;
		textView.setText(nativeFreeLabel + formatter.format(nativeFree) + "M");

		textView = view.findViewById(R.id.mem_3);
		// App total is VM heap in use plus native allocated, e.g. 40 - 12 + 20 = 48.
		float total = vmTotal - vmFree + nativeUsed;
		textView.setText(appTotalLabel + formatter.format(total) + "M");
	}

	private void scheduleUpdate() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				updateLabels();
			}
		});
	}

	private String vmUsedLabel;
	private String vmAllocLabel;
	private String vmFreeLabel;
	private String systemFreeLabel;
	private String appLimitLabel;
	private String nativeMaxLabel;
	private String nativeAllocLabel;
	private String nativeFreeLabel;
	private String appTotalLabel;

	private MemoryMonitor monitor;
}
