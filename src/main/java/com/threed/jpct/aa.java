package com.threed.jpct;

public class aa {

    private int a = -1;
    private boolean b = false;

    private World c = null;

    private SimpleVector d = new SimpleVector();

    public aa(World world) {
        this.c = world;
        // registers a new light at the origin with full white color and keeps its index
        a = world.a(new SimpleVector(), 255.0F, 255.0F, 255.0F);
        b = true;
    }

    /**
     * All setters address the world by the index obtained in the constructor.
     */
    public void a() {
        b = true;
        c.a(a, true);
    }

    public void a(float intensity) {
        // negative values are clamped to -1
        if (intensity < 0) {
            intensity = -1;
        }
        // Zero is not negative and is passed on unchanged.
        c.a(a, intensity);
    }

    /**
     * Parameter b shadows the field, so this method never changes the flag.
     */
    public void a(float r, float g, float b) {
        c.a(a, r, g, b);
    }

    public void a(SimpleVector position) {
        c.a(a, position);
    }

}
