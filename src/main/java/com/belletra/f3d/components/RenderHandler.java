package com.belletra.f3d.components;

import com.belletra.f3d.context.ContextAware;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * Scene hooks for the render loop: update gets elapsed time for logic, and render draws with the
 * World and FrameBuffer.
 */
public interface RenderHandler extends ContextAware {
	/**
	 * 暂停
	 */
	public void pause();

	/**
	 * 重置
	 * @param width 宽
	 * @param height 高
	 */
	public void resize(int width, int height);

	/**
	 * 继续
	 */
	public void resume();
	
	/**
	 * 每帧在渲染世界之前调用
	 */
	public void preRender();
	
	/**
	 * 恢复内存
	 */
	public void recover();

	/**
	 * 逻辑更新
	 * @param deltaTime 时间
	 */
	public void update(long deltaTime);

	/**
	 * 渲染场景
	 * 
	 * @param world
	 * @param fb
	 * @param deltaTime
	 *            时间
	 */
	public void render(World world, FrameBuffer fb, long deltaTime);
}
