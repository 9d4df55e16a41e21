/*
 * Carries a prize amount on an entity under the PRIZE component type.
 */
package com.mimetia.nfc.play;

import com.belletra.f3d.entity.Component;

public class PrizeComponent extends Component {

    public long prizeValue;

    @Override
    public Component.ComponentType getType() {
        return Component.ComponentType.PRIZE;
    }
}
