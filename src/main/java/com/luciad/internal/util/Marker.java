package com.luciad.internal.util;

/**
 * Internal util to tag interfaces.
 */
public interface Marker {

}
