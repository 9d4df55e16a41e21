package com.mimetia.nfc.h;

import android.content.Context;
import android.widget.Toast;

import com.belletra.f3d.util.GameContext;
import com.threed.jpct.Object3D;

public class ObjectBounds {

	/**
	 * 获得3D模型对象的宽度
	 * 
	 * @return 模型宽度
	 */
	public static float getWidth(Object3D object) {
		// Width uses entries 1 minus 0, height 3 minus 2, depth 5 minus 4, each times getScale(); entries
		// -2 and 3 with factor 2 give 10.
		float[] points = object.getMesh().getBoundingBox();
		return (points[1] - points[0]) * object.getScale();
	}

	/**
	 * 将一个object的上的属性复制给另外一个object
	 * 
	 * @param original
	 *            原始对象（包含要复制的属性）
	 * @param data
	 *            顶点数据
	 * @param texture
	 *            贴图
	 * @return 模型对象的拷贝
	 */
	public static Object3D cloneObject(Object3D original, boolean data, boolean texture) {
		// The two flags are independent; with both false only the result of cloneObject() is returned.
		Object3D clonedObject = original.cloneObject();
		// 复制顶点数据
		if (data) {
			clonedObject.shareCompiledData(original);
		}
		// 复制贴图
		if (texture) {
			clonedObject.shareTextureData(original);
		}
		return clonedObject;
	}

	public static void showToast(final Context context, final String message) {
		// Posting to the UI thread lets this be called from the game thread.
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获得3D模型对象的厚度
	 * 
	 * @return 模型厚度
	 */
	public static float getDepth(Object3D object) {
		float[] points = object.getMesh().getBoundingBox();
		return (points[5] - points[4]) * object.getScale();
	}

	/**
	 * 获得3D模型对象的高度
	 * 
	 * @return 模型高度
	 */
	public static float getHeight(Object3D object) {
		float[] points = object.getMesh().getBoundingBox();
		return (points[3] - points[2]) * object.getScale();
	}
}
