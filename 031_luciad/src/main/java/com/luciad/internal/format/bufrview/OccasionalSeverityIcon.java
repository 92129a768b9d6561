/*
 * Stacks three parts from top to bottom: a moderate-turbulence symbol, an "OCNL" label and a
 * severe-turbulence symbol. Each part is centered horizontally, and neighbouring parts overlap by
 * 4 pixels. The width is that of the widest part, and the height is the sum of all three minus the
 * two overlaps.
 */
package com.luciad.internal.format.bufrview;

import com.luciad.gui.aD;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Collections;

class OccasionalSeverityIcon implements com.luciad.gui.ILcdIcon {

  /**
   * The value is negative, so each following part is drawn 4 pixels up into the one above it.
   * getIconHeight subtracts the same two overlaps, so the reported box matches what is painted.
   */
  private final int overlap = -4;
  private final com.luciad.gui.ILcdIcon moderateIcon;
  private final com.luciad.gui.ILcdIcon severeIcon;
  private final aD occasionalLabel;

  OccasionalSeverityIcon(Color color, Font font) {
    moderateIcon = SigwxIcons.turbulenceModerateIcon(color, font.getSize());
    severeIcon = SigwxIcons.turbulenceSevereIcon(color, font.getSize());
    occasionalLabel = SigwxIcons.createLabel(Collections.singletonList("OCNL"), font, color);
  }

  @Override
  public void paintIcon(Component c, Graphics graphics, int x, int y) {
    SeverityLabelIcon.paintCentered(moderateIcon, this, c, graphics, x, y);
    SeverityLabelIcon.paintCentered(occasionalLabel, this, c, graphics, x, y + moderateIcon.getIconHeight() + overlap);
    // For example, with a moderate symbol 12 high and a label 14 high, the severe symbol starts at
    // y + 12 + 14 - 8 = y + 18.
    SeverityLabelIcon.paintCentered(severeIcon, this, c, graphics, x, y + moderateIcon.getIconHeight() + occasionalLabel.getIconHeight() + 2 * overlap);
  }

  @Override
  public int getIconWidth() {
    return Math.max(Math.max(moderateIcon.getIconWidth(), severeIcon.getIconWidth()), occasionalLabel.getIconWidth());
  }

  @Override
  public int getIconHeight() {
    return moderateIcon.getIconHeight() + severeIcon.getIconHeight() + occasionalLabel.getIconHeight() + 2 * overlap;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not support for " + this.getClass());
    }
  }
}
