package com.mimetia.nfc.thridparty.report;

/**
 * 接口: 动作停留时间统计接口
 * 
 */
public abstract class ActionReporter {
	
	/**
	 * 开始记录动作或事件
	 * 
	 * @param actionName
	 *            动作或事件名称
	 */
	public abstract void recordAction(String actionName);
	
	/**
	 * 记录动作或事件并完成统计
	 * 
	 * @param actionName
	 *            动作或事件名称
	 */
	public abstract void recordFinish(String actionName);
	
	/**
	 * 带时间值动作或事件记录
	 * 
	 * @param actionName
	 *            动作或事件名称
	 * @param value
	 *            动作或事件时间值
	 */
	public abstract void recordActionWithValue(String actionName, String value);
}
