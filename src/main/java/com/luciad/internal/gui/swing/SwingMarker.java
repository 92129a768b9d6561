package com.luciad.internal.gui.swing;

/**
 * Marker interface.
 */
public interface SwingMarker {
}
