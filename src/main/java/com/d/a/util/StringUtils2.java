/*
 * String helpers for joining an array with a separator and for turning text into UTF-8 bytes.
 */
package com.d.a.util;

import java.io.UnsupportedEncodingException;

public final class StringUtils2 {

    public static String join(String[] array, String separator) {
        if (array == null) {
            return null;
        } else {
            int arraySize = array.length;
            int separatorLength = separator != null && !separator.equals("") ? separator.length() : 0;
            // The initial capacity is only an estimate taken from the first element. For
            // {"ab","c"} with ";" it is (2+1)*2 = 6, and the builder grows as needed.
            int bufSize = (arraySize == 0 ? 0 : (array[0] == null ? 16 : array[0].length()) + separatorLength) * arraySize;
            StringBuilder buf = new StringBuilder(bufSize);

            for (int i = 0; i < arraySize; ++i) {
                if (i > 0) {
                    buf.append(separator);
                }

                // A null element adds nothing but keeps its separators, so {"a", null, "b"} with
                // ";" gives "a;;b".
                if (array[i] != null) {
                    buf.append(array[i]);
                }
            }
            return buf.toString();
        }
    }

    /**
     * 字符串转换成 utf-8 编码的数组。
     */
    public static byte[] toUtf8Bytes(String value) {
        try {
            return value.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this turns a checked exception that cannot occur into
            // an error.
            throw new AssertionError(e);
        }
    }

}
