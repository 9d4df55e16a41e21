/*
 * Holds up to 16 game components in fixed slots and forwards lifecycle calls to each filled slot
 * in slot order. add fills the first empty slot and throws a RuntimeException once all 16 are
 * taken; clear drops every entry by replacing the array.
 */
package com.mimetia.nfc.play;

import com.belletra.f3d.j.BaseGameComponent;

public class SystemList {

    private BaseGameComponent[] systems = new BaseGameComponent[16];

    public void clear() {
        systems = new BaseGameComponent[16];
    }

    /**
     * The same component can be added twice, and it then gets each forwarded call twice.
     */
    public void add(BaseGameComponent system) {
        for (int i = 0; i < systems.length; i++) {
            if (systems[i] == null) {
                systems[i] = system;
                return;
            }
        }
        throw new RuntimeException("超过最大允许的系统总数：" + systems.length);
    }

    public void detachAll() {
        for (int i = 0; i < systems.length; i++) {
            if (systems[i] != null) {
                systems[i].detach();
            }
        }
    }

    public void resetAll() {
        for (int i = 0; i < systems.length; i++) {
            if (systems[i] != null) {
                systems[i].onResume();
            }
        }
    }

    public void pauseAll() {
        for (int i = 0; i < systems.length; i++) {
            if (systems[i] != null) {
                systems[i].onPause();
            }
        }
    }

    public void resumeAll() {
        for (int i = 0; i < systems.length; i++) {
            if (systems[i] != null) {
                systems[i].onDestroy();
            }
        }
    }
}
