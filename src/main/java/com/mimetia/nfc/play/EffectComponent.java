package com.mimetia.nfc.play;

import com.belletra.f3d.entity.Component;

public class EffectComponent extends Component {

    public boolean boostActive;

    public boolean brakeActive;

    public boolean driftActive = false;

    public boolean crashActive;

    @Override
    public Component.ComponentType getType() {
        return Component.ComponentType.EFFECT;
    }

    /**
     * Clears all four flags so a reused entity starts with no effect shown.
     */
    @Override
    public void reset() {
        super.reset();
        boostActive = false;
        brakeActive = false;
        driftActive = false;
        crashActive = false;
    }
}
