package com.luciad.internal.gui.swing;

import com.luciad.view.ILcdLayeredListener;

/**
 * Marker interface for a layered listener that the layered supports notify before their other
 * listeners: they keep its instances at the front of their listener lists.
 */
public interface PriorityLayeredListener extends ILcdLayeredListener {
}
