/*
 * Stand-in for JSR-184 (M3G): reads the object table of an M3G resource. After the 12-byte file
 * identifier come sections of a compression byte (only 0, uncompressed, is read), a total length,
 * an uncompressed length, the objects and an Adler-32 checksum, all little-endian. Each object is
 * a type byte, a length and its data, which begins with the object's user id. One object is made
 * for each, in file order, skipping the file header (type 0). See Object3D.
 */
package javax.microedition.m3g;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.Adler32;

public class Loader {

    private static final byte[] IDENTIFIER = {(byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};

    /**
     * Every object in the file is returned, with unknown types as a plain Object3D; M3G's Loader
     * returns only the root objects.
     */
    public static Object3D[] load(String name) throws IOException {
        InputStream stream = Loader.class.getResourceAsStream(name);
        if (stream == null) {
            throw new IOException("no resource " + name);
        }
        DataInputStream input = new DataInputStream(stream);
        try {
            byte[] identifier = new byte[IDENTIFIER.length];
            input.readFully(identifier);
            for (int i = 0; i < IDENTIFIER.length; i++) {
                if (identifier[i] != IDENTIFIER[i]) {
                    throw new IOException(name + " is not an M3G file");
                }
            }
            Vector objects = new Vector();
            int compression;
            while ((compression = input.read()) != -1) {
                readSection(input, compression, objects);
            }
            Object3D[] loaded = new Object3D[objects.size()];
            objects.copyInto(loaded);
            for (int i = 0; i < loaded.length; i++) {
                if (loaded[i] instanceof World) {
                    loaded[i].fileObjects = loaded;
                }
            }
            return loaded;
        } finally {
            input.close();
        }
    }

    private static void readSection(DataInputStream input, int compression, Vector objects) throws IOException {
        byte[] lengths = new byte[8];
        input.readFully(lengths);
        int totalLength = littleEndian(lengths, 0);
        int objectsLength = littleEndian(lengths, 4);
        // M3G also reads zlib-compressed sections, which fail here.
        if (compression != 0) {
            throw new IOException("compressed M3G sections are not read");
        }
        if (totalLength != 1 + 8 + objectsLength + 4) {
            throw new IOException("M3G section lengths disagree");
        }
        byte[] data = new byte[objectsLength + 4];
        input.readFully(data);
        Adler32 checksum = new Adler32();
        checksum.update(compression);
        checksum.update(lengths, 0, lengths.length);
        checksum.update(data, 0, objectsLength);
        if ((int) checksum.getValue() != littleEndian(data, objectsLength)) {
            throw new IOException("M3G section checksum is wrong");
        }
        int offset = 0;
        while (offset < objectsLength) {
            int type = data[offset] & 0xFF;
            int length = littleEndian(data, offset + 1);
            offset += 5;
            if (type != 0) {
                Object3D object = create(type);
                if (length >= 4) {
                    object.userID = littleEndian(data, offset);
                }
                objects.addElement(object);
            }
            offset += length;
        }
    }

    private static Object3D create(int type) {
        switch (type) {
            case 3:
                return new Appearance();
            case 9:
                return new Group();
            case 13:
                return new Material();
            case 14:
                return new Mesh();
            case 22:
                return new World();
            default:
                return new Object3D();
        }
    }

    private static int littleEndian(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24;
    }
}
