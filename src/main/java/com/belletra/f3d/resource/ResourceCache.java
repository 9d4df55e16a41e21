/*
 * Generic base for named resource caches: a HashMap from name to resource plus the Context
 * subclasses use to open streams. put overwrites silently; subclasses decide whether a duplicate
 * name throws.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有资源缓存器的基类。
 */
public abstract class ResourceCache<type> {
    /** 相应资源的缓存列表 */
    protected Map<String, type> entries = new HashMap<String, type>(128);
    /** 用于打开资源流 */
    protected final Context context;

    public ResourceCache(final Context context) {
        super();
        this.context = context;
    }

    /** 清空相应资源 */
    public void clear() {
        entries.clear();
    }

    /** 放入一个相应资源，name就是命名 */
    public final void put(String name, type resource) {
        entries.put(name, resource);
    }

    /** 查找是否有相应命名的资源 */
    public boolean contains(String name) {
        return entries.containsKey(name);
    }

    /** 根据相应命名获取一个资源对象 */
    public type get(String name) {
        // Returns null when the name is absent.
        return entries.get(name);
    }

    /** 根据相应命名移除一个资源对象 */
    protected final void remove(String name) {
        entries.remove(name);
    }
}
