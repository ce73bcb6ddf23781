package com.d.a.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * CRC32 helpers over files and byte arrays.
 */
public final class Crc32Util {

    /**
     * 获取某个文件流的crc32值
     *
     * @param file 文件
     * @return crc32值
     * @throws IOException
     */
    public static long crc32(File file) throws IOException {
        // Opened before the try, so if opening throws there is nothing to close.
        FileInputStream is = new FileInputStream(file);

        // Reads in 64 KiB blocks, so memory use does not grow with file size.
        byte[] bytes = new byte[64 * 1024];
        int read;
        CRC32 crc = new CRC32();

        try {
            while ((read = is.read(bytes)) != -1) {
                crc.update(bytes, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // An IOException from close propagates to the caller.
            is.close();
        }

        return crc.getValue();
    }

    /**
     * 获取某个数组的 crc32值
     *
     * @param bytes 数组
     * @return crc32值
     */
    public static long crc32(byte[] bytes) {
        // A null array throws NullPointerException.
        return crc32(bytes, 0, bytes.length);
    }

    /**
     * 获取某个数组片段的 crc32值
     *
     * @param bytes 数组
     * @param off   offset
     * @param len   length
     * @return crc32值
     */
    public static long crc32(byte[] bytes, int off, int len) {
        CRC32 crc = new CRC32();
        // off and len must lie within the array, or CRC32.update throws.
        crc.update(bytes, off, len);
        return crc.getValue();
    }

}
