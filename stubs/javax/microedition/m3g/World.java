/* Stand-in for JSR-184 (M3G): the root of a loaded scene; see Object3D. */
package javax.microedition.m3g;

public class World extends Group {
}
