package com.luciad.gui;

/**
 * <p>LayoutManager for placing components in a single list, from the top of the container downwards.</p>
 */
public class TLcdLayoutList extends TLcdListLayout {
}
