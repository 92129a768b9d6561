package com.luciad.util;

/**
 * Empty marker interface.
 */
interface Marker {

}
