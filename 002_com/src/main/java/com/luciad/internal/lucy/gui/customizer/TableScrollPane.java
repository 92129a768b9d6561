/*
 * Computes a preferred size that fits the customizer's table, its header, the borders and, when
 * horizontal scrolling is on, the horizontal scroll bar, with the height capped at 200 pixels.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.common.CustomScrollPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A custom scrollpane for {@link TableCustomizer}.
 */
class TableScrollPane extends CustomScrollPane {

  final boolean horizontalScroll;
  final TableCustomizer customizer;

  TableScrollPane(TableCustomizer aCustomizer, Component aView, boolean aHorizontalScroll) {
    super(aView);
    customizer = aCustomizer;
    horizontalScroll = aHorizontalScroll;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension lTableSize = customizer.table.getPreferredSize();
    Dimension lHeaderSize = customizer.table.getTableHeader().getPreferredSize();
    lTableSize.height += lHeaderSize.height;

    Insets ins = getInsets();
    lTableSize.width += ins.left + ins.right;
    lTableSize.height += ins.top + ins.bottom;

    // Add the size of the horizontal scroll bar
    double lHSBarHeight = horizontalScroll ? getHorizontalScrollBar().getSize().getHeight() : 0d;
    lTableSize.height += lHSBarHeight;

    // Limit the height
    lTableSize.height = Math.min(lTableSize.height, 200);

    // For example, a 150-pixel table, a 20-pixel header, 2 pixels of insets and a 15-pixel bar
    // give 187 pixels, while a total of 250 is capped at 200.
    return lTableSize;
  }
}
