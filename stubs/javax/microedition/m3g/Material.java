/* Stand-in for JSR-184 (M3G): a material keeps its colours; see Object3D. */
package javax.microedition.m3g;

public class Material extends Object3D {

    public static final int DIFFUSE = 1024;

    private int diffuse;

    public void setColor(int target, int argb) {
        // Only DIFFUSE on its own is kept; M3G also sets the other targets and combinations of
        // them.
        if (target == DIFFUSE) {
            diffuse = argb;
        }
    }
}
