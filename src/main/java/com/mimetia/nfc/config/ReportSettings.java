/*
 * Holds global reporting switches: analytics and reporting on, debug off, and the report SDK type
 * fixed at NONE.
 */
package com.mimetia.nfc.config;

import com.mimetia.nfc.thridparty.report.Report;

public class ReportSettings {

	public static boolean analyticsEnabled = true;

	/*
	 * 记录
	 */
	public static boolean reportEnabled = true;

	public static boolean debugMode = false;

	public static final Report.ReportSdkType reportSdkType = Report.ReportSdkType.NONE;

}
