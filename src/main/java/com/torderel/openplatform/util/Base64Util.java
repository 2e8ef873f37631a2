/*
 * Turns a Serializable object into text by Java-serializing it and then Base64-encoding the bytes;
 * decode reverses both steps. encode wraps serialization errors in IllegalArgumentException.
 * decode passes IOException and ClassNotFoundException to the caller.
 */
package com.torderel.openplatform.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/** Java序列化后再Base64编码 */
public class Base64Util {

    public static String encode(Serializable object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        // try-with-resources closes the object stream first, which flushes its buffered data into
        // bytes before it is read.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static Object decode(String str) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(str)))) {
            return in.readObject();
        }
    }
}
