package com.mimetia.nfc.thridparty.report;

/**
 * 接口: 用户信息跟踪接口
 *
 */
public abstract class UserReporter {
}
