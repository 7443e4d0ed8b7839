/*
 * Converts text to and from the hospital server's wire form. gxzip gzips the UTF-8 bytes and
 * Base64-encodes them, and gxunzip reverses both steps. Each call is self-contained, with no
 * shared state.
 */
package com.dradetor.mobile.hospital.binkun.Library.Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The wire form of the hospital server: gzip, then Base64 without line breaks (UTF-8 text).
 */
public class ZipUtils {

    public static String gxzip(String text) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            // Closing the gzip stream writes the gzip trailer; reading bos before this would give
            // truncated data that gxunzip cannot read.
            gzip.close();
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        } catch (IOException e) {
            // In-memory streams raise no real I/O errors here, so the checked exception is only
            // rewrapped as unchecked.
            throw new UncheckedIOException(e);
        }
    }

    public static String gxunzip(String zipped) {
        try {
            // Surrounding whitespace and newlines are trimmed first, since the basic Base64
            // decoder throws IllegalArgumentException on them, as on any other bad character.
            byte[] bytes = Base64.getDecoder().decode(zipped.trim());
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = gzip.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            gzip.close();
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Data that is not valid gzip surfaces here as UncheckedIOException, not as a checked
            // exception.
            throw new UncheckedIOException(e);
        }
    }
}
