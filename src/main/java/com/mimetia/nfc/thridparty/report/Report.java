/*
 * Holds one global instance of each reporter type in public static fields and fills them through
 * init according to the chosen SDK type. Callers read the fields directly, so they stay null until
 * init has run. After the first successful call, the initialized flag makes every later init call
 * do nothing, whatever type it passes. For NONE, the only constant, each field gets its Default
 * implementation.
 */
package com.mimetia.nfc.thridparty.report;

import android.content.Context;

import com.mimetia.nfc.thridparty.report.impl.DefaultActionReporter;
import com.mimetia.nfc.thridparty.report.impl.DefaultActivityReporter;
import com.mimetia.nfc.thridparty.report.impl.DefaultEventReporter;
import com.mimetia.nfc.thridparty.report.impl.DefaultReportProvider;
import com.mimetia.nfc.thridparty.report.impl.DefaultToolReporter;
import com.mimetia.nfc.thridparty.report.impl.DefaultUserReporter;
import com.mimetia.nfc.thridparty.report.impl.DefaultValueReporter;

/**
 * 数据分析管理类
 *
 */
public final class Report {

	/**
	 * 数据分析SDK类型枚举
	 * 
	 */
	public static enum ReportSdkType {

		NONE;
	}

	/**
	 * Activity统计Report实例
	 */
	public static ActivityReporter activityReporter;

	/**
	 * 用户登陆统计Report实例
	 */
	public static ReportProvider reportProvider;

	/**
	 * 值统计Report实例
	 */
	public static ValueReporter valueReporter;

	/**
	 * 动作统计Report实例
	 */
	public static ActionReporter actionReporter;

	/**
	 * 道具统计Report实例
	 */
	public static ToolReporter toolReporter;

	/**
	 * 用户自定义事件统计Report实例
	 */
	public static EventReporter eventReporter;

	/**
	 * 用户信息统计Report实例
	 */
	public static UserReporter userReporter;

	/**
	 * 是否已经初始化
	 */
	private static boolean initialized = false;

	/**
	 * 初始化Reporter实例
	 */
	private static void initReporters() {
		// Activity统计
		activityReporter = new DefaultActivityReporter();
		// Each field gets a fresh instance; the constructors take no arguments, so the order of
		// these assignments does not matter.
		reportProvider = new DefaultReportProvider();
		valueReporter = new DefaultValueReporter();
		toolReporter = new DefaultToolReporter();
		actionReporter = new DefaultActionReporter();
		eventReporter = new DefaultEventReporter();
		userReporter = new DefaultUserReporter();
	}

	/**
	 * 初始化数据分析
	 * 
	 * @param context
	 *            上下文实例
	 * @param reportSdkType
	 *            数据分析SDK类型
	 */
	public static void init(Context context, ReportSdkType reportSdkType,
			String activityDefaultName, String channel) {
		// The flag is set only after initForType returns, so if it throws, a later init call tries
		// again.
		if (!initialized) {
			initForType(context, reportSdkType, activityDefaultName, channel);
			// 设置已经初始化
			initialized = true;
		}
	}

	/**
	 * 不同类型数据分析SDK初始化
	 * 
	 * @param context
	 * @param reportSdkType
	 */
	private static void initForType(final Context context,
			final ReportSdkType reportSdkType, String activityDefaultName,
			String channel) {
		// Switching on a null reportSdkType throws NullPointerException before any reporter is
		// created.
		switch (reportSdkType) {
		case NONE:
			// 初始化统计Report
			initReporters();
			break;
		// Reached only by enum constants that have no case; with NONE as the only constant it
		// cannot run.
		default:
			throw new RuntimeException("错误的数据分析SDK类型: " + reportSdkType);
		}
	}
}
