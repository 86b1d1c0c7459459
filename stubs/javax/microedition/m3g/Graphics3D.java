/*
 * Stand-in for JSR-184 (M3G): the renderer is not rebuilt. clear fills the bound target with the
 * background colour; render draws nothing. See Object3D.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {

    private static Graphics3D instance;

    private Graphics target;
    private int lightCount;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    /**
     * A null background throws here; M3G clears to its defaults instead.
     */
    public void clear(Background background) {
        target.setColor(background.color);
        target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
    }

    public void setCamera(Camera camera, Transform transform) {
    }

    public int addLight(Light light, Transform transform) {
        return lightCount++;
    }

    public void render(Object3D node, Transform transform) {
    }
}
