/* Stand-in for JSR-184 (M3G): an image used as a texture; see Object3D. */
package javax.microedition.m3g;

public class Image2D extends Object3D {

    public static final int RGB = 99;
    public static final int RGBA = 100;

    private final int format;
    private final Object image;

    public Image2D(int format, Object image) {
        this.format = format;
        this.image = image;
    }
}
