package com.belletra.f3d.components;

import com.belletra.f3d.context.ContextAware;

/**
 * Per-scene logic. SceneBase wraps it in a SceneDispatcher to serve as its MessageHandler.
 */
public interface SceneManager extends ContextAware{

	/**
	 * 加载场景信息
	 */
	public void loadScene();
	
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
	 * 销毁资源
	 */
	public void destroyScene();
	
	/**
	 * 场景状态
	 */
	public enum SceneState { CREATING, RUNNING, PAUSE, STOPING, DESTROYED }
	
}
