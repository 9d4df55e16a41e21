package com.belletra.f3d;

/**
 * 与资源相关的id常量
 * 
 */
public final class ResourceIds {

	/**
	 * 布局常量
	 * 
	 * 
	 */
	public static final class LayoutIds {

		/**
		 * 游戏界面布局
		 */
		public static final int woo3d_framework_game_activity = 2131230768;
	}

	/**
	 * 杂项常量
	 * 
	 * 
	 */
	public static final class MiscIds {

		/**
		 * 3D游戏主视图的id
		 */
		public static final int woo3d_main = 2131099984;
	}

	/**
	 * 动画常量
	 * 
	 * 
	 */
	public static final class AnimIds {

		/**
		 * 按钮动画
		 */
		public static final int imagebutton2_anim = 2130771982;
	}

	/**
	 * 着色器常量
	 * 
	 * 
	 */
	public static final class RawIds {

		/**
		 * 引用jpct的shader
		 */
		public static final int jpct_shaders = 2131361798;
	}
}
