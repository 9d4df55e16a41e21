/*
 * Holds four effect flags for an entity; reset runs the base reset and then clears all four.
 */
package com.mimetia.nfc.play;

import com.belletra.f3d.entity.Component;

public class EffectComponent extends Component {

    public boolean explosionActive;

    public boolean targeted;

    public boolean driftActive = false;

    public boolean speedEffectActive;

    @Override
    public Component.ComponentType getType() {
        return Component.ComponentType.EFFECT;
    }

    @Override
    public void reset() {
        super.reset();
        explosionActive = false;
        targeted = false;
        driftActive = false;
        speedEffectActive = false;
    }
}
