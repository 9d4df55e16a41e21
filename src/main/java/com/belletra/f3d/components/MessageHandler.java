package com.belletra.f3d.components;

/**
 * Takes a single payload or an argument array per message type. restartScene is the third entry point.
 */
public interface MessageHandler {

	/**
	 * 接收消息
	 * 
	 * @param msgType
	 * @param msg
	 */
	public void handleMessage(int msgType, Object msg);

	/**
	 * 接收消息
	 * 
	 * @param msgType
	 * @param param
	 */
	public void handleMessage(int msgType, Object[] param);

	public void restartScene();
}
