/* Stand-in for JSR-184 (M3G): the colour Graphics3D.clear fills the target with; see Object3D. */
package javax.microedition.m3g;

public class Background extends Object3D {

    int color;

    public void setColor(int argb) {
        color = argb;
    }
}
