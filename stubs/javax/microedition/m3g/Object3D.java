/*
 * Stand-in for JSR-184 (M3G), which no registry serves. A plain renderer stand-in: objects keep
 * what is set on them, and nothing is drawn. This is the base of every scene object.
 */
package javax.microedition.m3g;

public class Object3D {

    int userID;
    /** Every object of the file a World was loaded from, in file order; null for other objects. */
    Object3D[] fileObjects;

    public int animate(int time) {
        return 0;
    }

    /** Returns this object or, for a loaded World, the first object of its file with the id. */
    public Object3D find(int id) {
        // Unlike M3G, objects other than a loaded World find only themselves.
        if (userID == id) {
            return this;
        }
        for (int i = 0; fileObjects != null && i < fileObjects.length; i++) {
            if (fileObjects[i].userID == id) {
                return fileObjects[i];
            }
        }
        return null;
    }
}
