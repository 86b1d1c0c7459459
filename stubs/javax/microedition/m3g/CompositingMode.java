/* Stand-in for JSR-184 (M3G): a blending mode; see Object3D. */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {

    public static final int MODULATE = 66;

    private int blending;

    /**
     * Unlike M3G, no mode is checked, and the default is 0 rather than REPLACE.
     */
    public void setBlending(int mode) {
        blending = mode;
    }
}
