package com.mimetia.nfc.play.goldrace;

import com.mimetia.nfc.h.ObjectBounds;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * Wraps one clone of the "gold" model. The value is kept both in the field and on the model, so
 * collision code can read it from the Object3D alone.
 */
public class GoldCoin {

    /**
     * model
     */
    private Object3D model;
    /**
     * value
     */
    private int value;

    /**
     * constructor
     */
    private GoldCoin(Object3D model, int value) {
        this.model = model;
        this.value = value;
        model.setUserObject(Integer.valueOf(value));// set value

        float height = getHeight();
        // The lift is half the height plus 0.5, so a coin 2 units high sits 1.5 up.
        model.translate(0, height / 2 + 0.5f, 0);// lift the gold up
    }

    /**
     * create a gold coin
     *
     * @param scale model's scale
     */
    public static GoldCoin create(float scale, int value) {
        Object3D raw = Res.object3Ds.get("gold");
        boolean reused = true, collision = true;
        Object3D model = ObjectBounds.cloneObject(raw, reused, collision);
        model.scale(scale);
        return new GoldCoin(model, value);
    }

    /**
     * get model height
     */
    public float getHeight() {
        return ObjectBounds.getHeight(model);
    }

    /**
     * set scale
     */
    public void setScale(float scale) {
        model.scale(scale);

        // adjust y position
        model.translate(0, -model.getTranslation().y, 0);// cancel the current y offset
        float height = getHeight();
        model.translate(0, height / 2 + 0.5f, 0);// lift the gold up
    }

    /**
     * set value
     */
    public void setValue(int value) {
        this.value = value;
        model.setUserObject(Integer.valueOf(value));// set value
    }

    /**
     * transform
     */
    public void transform(int x, int y, float z) {
        model.translate(x, y, z);
    }

    /**
     * set parent model
     */
    public void setParent(Object3D parent) {
        model.addParent(parent);
    }

    /**
     * release
     */
    public void release(World world, CollisionListener listener) {
        model.removeCollisionListener(listener);

        world.removeObject(model);
        // After release the model is null, so any other method on this coin throws.
        model = null;
        value = 0;
    }

    /**
     * get model
     */
    public Object3D getModel() {
        return model;
    }

    /**
     * reset
     */
    public void reset() {
        // Reset always restores the value to 100, whatever it was set to before.
        setValue(100);

        model.clearRotation();
        model.clearTranslation();
        model.setVisibility(false);
        model.translate(0, getHeight() / 2 + 0.5f, 0);// lift the gold up
    }
}
