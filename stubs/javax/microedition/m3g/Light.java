/* Stand-in for JSR-184 (M3G): a light keeps its settings; see Object3D. */
package javax.microedition.m3g;

public class Light extends Object3D {

    public static final int AMBIENT = 128;

    /**
     * These start at 0 here; M3G starts white, at intensity 1, directional.
     */
    private int color;
    private int mode;
    private float intensity;

    public void setColor(int rgb) {
        color = rgb;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
