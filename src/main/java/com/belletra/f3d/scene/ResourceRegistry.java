/*
 * Per-scene record of what must be released when the scene resets. It holds four fixed 128-slot
 * arrays: texture names, auto-reset objects, models and group names. Each array fills from index
 * 0, and the first null marks its end. Register methods take the first free slot and throw a
 * RuntimeException when the array is full. Release methods walk from the start to the first null,
 * act on each entry and null its slot. Models and textures are released through the Res caches by
 * name, and auto-reset objects get their rotation and translation cleared.
 */
package com.belletra.f3d.scene;

import com.belletra.f3d.context.ContextAware;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;

import raft.jpct.bones.Animated3D;

public final class ResourceRegistry implements ContextAware {
	private String[] textureNames = new String[128];// texture name
	private Object3D[] autoResetObjects = new Object3D[128];
	private Object3D[] models = new Object3D[128];
	private String[] groupNames = new String[128];

	private GameContext context;

	/**
	 * Package-private constructor; the context supplies the frame buffer used in freeTextures.
	 */
	ResourceRegistry(GameContext context) {
		this.setGameContext(context);
	}
	
	
	public void resetObjects() {
		for(int index = 0; index < autoResetObjects.length; index++) {
			Object3D curObj = autoResetObjects[index];
			if (curObj == null) {
				// Stopping at the first null is correct because slots only ever fill from the
				// front and are cleared in full up to that point.
				break;
			} else {
				// Animated3D objects get their animation re-applied before their rotation and
				// translation are cleared.
				if (curObj instanceof Animated3D) {
					((Animated3D)curObj).S();
					((Animated3D)curObj).applyAnimation();
				}
				
				curObj.clearRotation();
				curObj.clearTranslation();
				autoResetObjects[index] = null;
			}
		}
	}


	@Override
	public void setGameContext(GameContext context) {
		this.context = context;// should be first
	}
		
	
	public void registerModel(Object3D model) {
		boolean slotFound = false;
		// Duplicates are found by identity while scanning for a free slot. With slots 0 to 4
		// filled, registering the model already in slot 3 throws before slot 5 is reached.
		for (int i = 0; i < models.length; i++) {
			if (models[i] == null) {
				models[i] = model;
				slotFound = true;
				
				break;
			} else if (models[i] == model) {
				throw new RuntimeException("错误：该模型已经注册过：" + model.getName());
			}
		}
		
		if (!slotFound) {
			throw new RuntimeException("超过注册自动移除模型的最大限制： " + models.length);
		}
	}
	
	
	public void registerTexture(String texName) {		
		boolean slotFound = false;
		for(int i = 0; i < textureNames.length; i++) {
			if (textureNames[i] == null) {
				textureNames[i] = texName;
				slotFound = true;
				
				break;
			}  else if (textureNames[i].equals(texName)) {
				throw new RuntimeException("该纹理已经注册过了: " + texName);
			}
		}
		
		if (!slotFound) {
			// On overflow, all 128 registered names are logged before the exception is thrown.
			for (int i = 0; i < textureNames.length; i++)
				Logger.info("auto remove texture: " + textureNames[i]);
			
			throw new RuntimeException("超过注册自动清理纹理的最大限制： " + textureNames.length);
		}
	}
	
	
	public void unloadModels() {
		for (int index = 0; index < models.length; index++) {
			Object3D model = models[index];
			if (model == null) {
				break;
			} else {
				if (model instanceof Animated3D) {
					// Animated3D entries are released through Res.animated3Ds and others through
					// Res.object3Ds, both keyed by getName().
					Res.animated3Ds.unload(model.getName());
				} else {
					Res.object3Ds.unload(model.getName());
				}
				models[index] = null;
			}
		}
		// Groups are unloaded after the models, again stopping at the first empty slot.
		for (int index = 0; index < groupNames.length && groupNames[index] != null; index++) {
			Res.object3DGroups.unload(groupNames[index]);
			groupNames[index] = null;
		}
	}
	
	public void registerGroup(String groupName) {
		// Group names are not checked for duplicates. A name registered twice takes two slots and
		// is unloaded twice.
		for (int i = 0; i < groupNames.length; i++) {
			if (groupNames[i] == null) {
				groupNames[i] = groupName;
				return;
			}
		}
		throw new RuntimeException("超过注册自动清理模型组的最大限制： " + groupNames.length);
	}
	
	
	public void registerAutoReset(Object3D object3D) {		
		boolean isFound = false;
		for(int index = 0; index < autoResetObjects.length; index++) {
			if (autoResetObjects[index] == null) {
				isFound = true;
				autoResetObjects[index] = object3D;
				
				break;
			} else if (autoResetObjects[index] == object3D) {
				throw new RuntimeException("错误：该模型已经注册过：" + object3D.getName());
			}
		}
		
		if (!isFound) {
			throw new RuntimeException("超过注册自动清理模型的最大限制： " + autoResetObjects.length);
		}
	}	
	
	public void freeTextures() {
		for (int index = 0; index < textureNames.length; index++) {
			if (textureNames[index] == null) {
				break;
			} else {
				Logger.info("free texture: " + textureNames[index]);
				// Uses the frame buffer that the context holds at the time of freeing, which may
				// differ from the one in use when the texture was registered.
				Res.textures.removeAndUnload(textureNames[index], getContext().getFrameBuffer());
				textureNames[index] = null;
			}
		}
		
		System.gc();
	}
	
	
	public GameContext getContext() {
		return context;
	}
}
