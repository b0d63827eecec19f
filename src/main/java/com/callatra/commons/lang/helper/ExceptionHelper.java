package com.callatra.commons.lang.helper;

/**
 * Helper for Exception Operation
 */
public class ExceptionHelper {

    public static void throwException(Exception e) {
        // Never returns; wraps checked exceptions so callers need no throws clause.
        throw new RuntimeException(e);
    }
}
