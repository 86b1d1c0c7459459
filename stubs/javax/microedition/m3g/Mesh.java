/* Stand-in for JSR-184 (M3G): a mesh keeps one appearance per submesh; see Object3D. */
package javax.microedition.m3g;

public class Mesh extends Object3D {

    /**
     * One submesh, empty until set, whatever a loaded file held.
     */
    private final Appearance[] appearances = new Appearance[1];

    public int getSubmeshCount() {
        return appearances.length;
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    public void setAppearance(int index, Appearance appearance) {
        appearances[index] = appearance;
    }
}
