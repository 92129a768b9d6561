package com.luciad.gui.dialog;

/**
 * Marker interface.
 */
interface Marker {
}
