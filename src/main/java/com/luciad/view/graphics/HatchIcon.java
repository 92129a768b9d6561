/*
 * Icon that paints one tile of a hatch pattern at the given position. It uses the unselected fill
 * settings and takes its width and height from the pattern size.
 */
package com.luciad.view.graphics;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import com.luciad.gui.ILcdIcon;

/**
 * Icon implementation that paints the hatch pattern of a copy of a given HatchPattern object.
 */
class HatchIcon implements ILcdIcon {

  private final HatchPattern pattern;

  public HatchIcon(HatchPattern aPattern) {
    // Cloning means later setter calls on the caller's pattern do not change this icon.
    pattern = (HatchPattern) aPattern.clone();
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    pattern.paintPattern((Graphics2D) g, x, y, false);
  }

  @Override
  public int getIconWidth() {
    return pattern.getPatternSize().width;
  }

  @Override
  public int getIconHeight() {
    return pattern.getPatternSize().height;
  }

  @Override
  public Object clone() {
    try {
      // A shallow copy, so the clone shares this icon's pattern copy.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
