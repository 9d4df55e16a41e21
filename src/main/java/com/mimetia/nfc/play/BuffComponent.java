/*
 * Keeps at most one Buff object for the owning entity. addBuff accepts only SPEED: it refreshes
 * the buff when it is active, and otherwise creates it if needed and activates it on the entity.
 * updateBuff advances it each frame, and reset deactivates it. findBuff and hasBuff do not use
 * their type argument; both look only at the single stored buff.
 */
package com.mimetia.nfc.play;

import com.mimetia.nfc.car.Buff;
import com.belletra.f3d.entity.Component;

public class BuffComponent extends Component {

    private float triggerRate;
    private Buff buff;

    /**
     * The Buff is created on the first activation and then kept, so later activations reuse the
     * same instance whatever type is passed.
     */
    private void activateBuff(Buff.BuffType type) {
        if (buff == null) {
            buff = Buff.create(type);
        }
        buff.activate(this.getEntity());
    }

    @Override
    public Component.ComponentType getType() {
        return Component.ComponentType.BUFF;
    }

    public void setTriggerRate(float triggerRate) {
        this.triggerRate = triggerRate;
    }

    public void updateBuff(long interval) {
        if (buff != null) {
            buff.tick(getEntity(), interval);
        }
    }

    public void addBuff(Buff.BuffType type) {
        switch (type) {
            case SPEED:
                // hasBuff is true only when the stored buff exists and is active, so an expired
                // buff is activated again rather than refreshed.
                if (hasBuff(type)) {
                    findBuff(type).refresh();
                    return;
                }
                activateBuff(type);
                break;
            // Any type other than SPEED throws a RuntimeException with the type in the message.
            default:
                throw new RuntimeException("不支持的Buffer类型：" + type);
        }
    }

    public Buff findBuff(Buff.BuffType type) {
        return buff;
    }

    @Override
    public void reset() {
        // The buff object stays in the field after deactivation, so a later addBuff reactivates
        // the same instance.
        if (buff != null) {
            buff.deactivate(getEntity());
        }
    }

    public Buff getBuff() {
        return buff;
    }

    public boolean hasBuff(Buff.BuffType type) {
        return buff != null && buff.isActive();
    }

    public float getTriggerRate() {
        return triggerRate;
    }
}
