/*
 * Builds a row of gold coins along z under one dummy root object, so moving the root moves the
 * whole row, and passes each other setting (scale, value, visibility, collision mode, listener,
 * rotation) on to every coin. The constructor creates and parents the coins. addToWorld then adds
 * only the coin models, never the root. After release has removed the coins from the world and
 * dropped the array and root, the group can no longer be used.
 */
package com.mimetia.nfc.play.goldrace;

import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class GoldCoinGroup {

    /**
     * coins
     */
    private GoldCoin[] coins;
    /**
     * parent model
     */
    private Object3D root;

    /**
     * constructor
     */
    public GoldCoinGroup(int num, float scale, float interval, int value) {

        coins = new GoldCoin[num];
        Logger.info("gold position: " + Res.object3Ds.get("gold").getTransformedCenter());

        root = Object3D.createDummyObj();// root

        // Coin i sits i * interval further along z than the first, relative to the root; with num
        // 5 and interval 100 the coins land at z 0, 100, 200, 300 and 400.
        for (int i = 0; i < num; i++) {
            coins[i] = GoldCoin.create(scale, value);
            coins[i].transform(0, 0, i * interval);
            coins[i].setParent(root);
        }
    }

    public void clearRotation() {
        for (GoldCoin goldCoin : coins) {
            goldCoin.getModel().clearRotation();
        }
    }

    /**
     * set model's scale
     */
    public void setScale(float scale) {
        for (GoldCoin goldCoin : coins) {
            goldCoin.setScale(scale);
        }
    }

    /**
     * translate model
     */
    public void translate(float x, float y, float z) {
        // Moves the whole row at once because every coin model has the root as its parent; the
        // coins' own offsets are untouched.
        root.translate(x, y, z);
    }

    /**
     * set model's option
     */
    public void setModelOption(int option) {
        for (GoldCoin goldCoin : coins) {
            goldCoin.getModel().setCollisionMode(option);
        }
    }

    /**
     * apply the enabled state to the first num gold
     */
    public void setFirstEnabled(int num, boolean enabled) {

        // A num larger than the array is clamped, so asking for 10 of 5 coins sets all 5; zero or
        // negative num leaves every coin as it is.
        if (num >= coins.length) {
            num = coins.length;
        }
        for (int i = 0; i < num; i++) {
            coins[i].getModel().setVisibility(enabled);
        }
    }

    /**
     * add collision listener
     */
    public void addListener(CollisionListener listener) {
        for (GoldCoin goldCoin : coins) {
            goldCoin.getModel().addCollisionListener(listener);
        }
    }

    public void addToWorld(World world) {
        for (GoldCoin goldCoin : coins) {
            world.addObject(goldCoin.getModel());
        }
    }

    /**
     * release
     */
    public void release(World world, CollisionListener listener) {

        DebugUtil.assertNotNull(coins);
        for (GoldCoin goldCoin : coins) {
            DebugUtil.assertNotNull(goldCoin);
            goldCoin.release(world, listener);
        }
        coins = null;
        root = null;
    }

    /**
     * set all gold enabled
     */
    public void setAllEnabled(boolean enabled) {
        for (GoldCoin goldCoin : coins) {
            goldCoin.getModel().setVisibility(enabled);
        }
    }

    public void clearTranslation() {
        // Only the root's translation is cleared; each coin keeps its z offset and its lift from
        // construction.
        root.clearTranslation();
    }

    /**
     * set value
     */
    public void setCoinValue(int value) {
        for (GoldCoin goldCoin : coins) {
            goldCoin.setValue(value);
        }
    }

    public GoldCoin[] getCoins() {
        return coins;
    }

    public Object3D getRootObject() {
        return root;
    }
}
