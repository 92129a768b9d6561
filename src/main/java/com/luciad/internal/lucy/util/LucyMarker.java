package com.luciad.internal.lucy.util;

/**
 * Marker interface.
 */
public interface LucyMarker {

}
