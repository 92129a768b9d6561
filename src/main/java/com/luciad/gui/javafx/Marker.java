package com.luciad.gui.javafx;

/**
 * Marker interface.
 */
interface Marker {
}
