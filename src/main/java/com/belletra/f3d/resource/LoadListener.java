/*
 * Callback for the objects a scene load produces, with a type code and attributes.
 */
package com.belletra.f3d.resource;

import java.util.Map;

public interface LoadListener {
    void onLoaded(int type, Object obj, Map<String, Object> attributes);
}
