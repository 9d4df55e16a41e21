package com.threed.jpct;

public class Light {

    /**
     * Stays -1 until the constructor registers the light with the world.
     */
    private int index = -1;
    private boolean enabled = false;

    private World world = null;

    private SimpleVector d = new SimpleVector();

    public Light(World world) {
        this.world = world;
        // registers a new light at the origin with full white color and keeps its index
        index = world.addLight(new SimpleVector(), 255.0F, 255.0F, 255.0F);
        // A newly added light starts enabled.
        enabled = true;
    }

    /**
     * All setters address the world by the index obtained in the constructor.
     */
    public void enable() {
        enabled = true;
        // Updates both the local flag and the visibility in the world.
        world.setLightVisibility(index, true);
    }

    /**
     * For example, -0.2 and -7 both reach the world as -1, while 0.5 is passed as it is.
     */
    public void a(float intensity) {
        // negative values are clamped to -1
        if (intensity < 0) {
            intensity = -1;
        }
        // Zero is not negative and is passed on unchanged.
        world.a(index, intensity);
    }

    /**
     * This method never changes the enabled flag.
     */
    public void setIntensity(float r, float g, float b) {
        world.setLightIntensity(index, r, g, b);
    }

    public void setPosition(SimpleVector position) {
        world.setLightPosition(index, position);
    }

}
