/* Stand-in for JSR-184 (M3G): a camera keeps its projection; see Object3D. */
package javax.microedition.m3g;

public class Camera extends Object3D {

    private final float[] perspective = new float[4];

    /**
     * Unlike M3G, invalid projection values are not rejected here.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        perspective[0] = fovy;
        perspective[1] = aspectRatio;
        perspective[2] = near;
        perspective[3] = far;
    }
}
