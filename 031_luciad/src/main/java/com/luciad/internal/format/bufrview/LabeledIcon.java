/*
 * Draws an icon with a multi-line text label to its right, and centers both vertically in the
 * combined box. The box is as tall as the taller part and one pixel wider than the two widths
 * together.
 */
package com.luciad.internal.format.bufrview;

import com.luciad.gui.aD;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.stream.Collectors;

public class LabeledIcon implements com.luciad.gui.ILcdIcon {

  private final com.luciad.gui.ILcdIcon icon;
  private final aD label;

  public LabeledIcon(com.luciad.gui.ILcdIcon icon, String[] text, Font font, Color color) {
    this.icon = icon;
    label = SigwxIcons.createLabel(Arrays.stream(text).collect(Collectors.toList()), font, color);
  }

  @Override
  public void paintIcon(Component c, Graphics graphics, int x, int y) {
    // Each part is moved down by half the height difference. For example, a total height of 20 and
    // an icon height of 12 give y + 4.
    icon.paintIcon(c, graphics, x, y + (getIconHeight() / 2 - icon.getIconHeight() / 2));
    label.paintIcon(c, graphics, x + icon.getIconWidth(), y + (getIconHeight() / 2 - label.getIconHeight() / 2));
  }

  @Override
  public int getIconWidth() {
    return icon.getIconWidth() + label.getIconWidth() + 1;
  }

  @Override
  public int getIconHeight() {
    return Math.max(icon.getIconHeight(), label.getIconHeight());
  }

  @Override
  public Object clone() {
    try {
      // This is a shallow copy, so the clone shares the same wrapped icon and label objects.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not support for " + this.getClass());
    }
  }
}
