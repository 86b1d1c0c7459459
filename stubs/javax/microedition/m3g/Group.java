/* Stand-in for JSR-184 (M3G): a scene graph group; see Object3D. */
package javax.microedition.m3g;

public class Group extends Object3D {
}
