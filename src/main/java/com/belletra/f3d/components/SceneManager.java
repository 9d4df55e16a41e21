package com.belletra.f3d.components;

import com.belletra.f3d.context.ContextAware;

/**
 * Per-scene logic. SceneBase wraps it in a SceneDispatcher to serve as its MessageHandler.
 */
public interface SceneManager extends ContextAware{

	/**
	 * 销毁当前场景
	 */
	public void destroyScene();
	
	/**
	 * 接收消息
	 * @param msgType
	 * @param msg
	 */
	public void handleMessage(int msgType, Object msg);
	
	/**
	 * 接收消息
	 * @param msgType
	 * @param param
	 */
	public void handleMessage(int msgType, Object[] param);
	
	/**
	 * 请求重新开始当前场景
	 */
	public void requestRestart();
	
	/**
	 * 场景状态
	 */
	public enum SceneState { CREATING, RUNNING, PAUSE, STOPING, DESTROYED }
	
}
