package com.mimetia.nfc.thridparty.report.impl;

import com.mimetia.nfc.thridparty.report.UserReporter;

/**
 * 接口UserReporter接口默认实现
 * 
 *
 */
public class DefaultUserReporter extends UserReporter {

}
