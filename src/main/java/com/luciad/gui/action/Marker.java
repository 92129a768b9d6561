package com.luciad.gui.action;

/**
 * An empty marker interface.
 */
interface Marker {
}
