/*
 * Abstract base for game components that hold a GameContext and an enabled flag. The constructor
 * stores the context and marks the component enabled, and detach() clears the context until
 * setGameContext supplies another.
 */
package com.belletra.f3d.j;

import com.belletra.f3d.context.ContextAware;
import com.belletra.f3d.context.GameContext;

public abstract class BaseGameComponent implements ContextAware {
    private GameContext mGameContext;
    private boolean mEnable;

    public BaseGameComponent(GameContext gc) {
        mGameContext = gc;
        enable();
    }

    public void detach() {
        mGameContext = null;
    }

    @Override
    public final void setGameContext(GameContext gc) {
        mGameContext = gc;
    }

    /** 暂停 */
    public void onPause() {
    }

    /** 重新开始 */
    public void onResume() {
    }

    public void onDestroy() {
    }

    public void enable() {
        mEnable = true;
    }

    /**
     * Returns null after detach() until setGameContext is called again.
     */
    public final GameContext getGameContext() {
        return mGameContext;
    }

    public boolean isEnabled() {
        return mEnable;
    }

}
