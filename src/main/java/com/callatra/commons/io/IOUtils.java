/*
 * Reads a whole input stream as UTF-8 text and closes the stream whether or not reading succeeds.
 */
package com.callatra.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helper for Stream Operation
 */
public class IOUtils {

    public static String toString(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
