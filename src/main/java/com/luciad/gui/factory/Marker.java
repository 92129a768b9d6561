package com.luciad.gui.factory;

/**
 * Marker interface.
 */
interface Marker {
}
