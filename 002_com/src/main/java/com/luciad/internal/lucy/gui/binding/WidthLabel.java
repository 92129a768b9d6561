package com.luciad.internal.lucy.gui.binding;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JLabel;

/**
 * This label will reserve enough width for the widest of its possible texts,
 * so it doesn't need to resize whenever the label's content changes.
 */
class WidthLabel extends JLabel {

  final ChoicePanel owner;

  WidthLabel(ChoicePanel aOwner) {
    super();
    owner = aOwner;
  }

  @Override
  public Dimension getPreferredSize() {
    // getGraphics() is null before the label is displayable; in that case a fixed 140 by 15 size
    // is used.
    if (getGraphics() != null) {
      FontMetrics metrics = getFontMetrics(getFont());
      // Width of the wider sizing text plus 23 pixels, so any shown text fits without relayout.
      // The height stays 15.
      int width = (int) Math.max(metrics.getStringBounds(ChoicePanel.SIZING_TEXT, getGraphics()).getWidth(),
                                 metrics.getStringBounds(ChoicePanel.ALTERNATE_SIZING_TEXT, getGraphics()).getWidth());
      int height = 15;
      return new Dimension(width + 23, height);
    }
    return new Dimension(140, 15);
  }

}
