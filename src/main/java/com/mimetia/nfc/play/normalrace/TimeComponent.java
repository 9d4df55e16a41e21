/*
 * Accumulates the deltas passed to addTime into one running total for an entity, read back through
 * getElapsed; the unit is whatever callers pass.
 */
package com.mimetia.nfc.play.normalrace;

import com.belletra.f3d.entity.Component;

/**
 * {@link TimeComponent} is responsible for accumulating elapsed time.
 */
public class TimeComponent extends Component {

    private long elapsed;

    @Override
    public ComponentType getType() {
        return Component.ComponentType.TIME;
    }

    public void addTime(long delta) {
        this.elapsed += delta;
    }

    public long getElapsed() {
        return elapsed;
    }
}
