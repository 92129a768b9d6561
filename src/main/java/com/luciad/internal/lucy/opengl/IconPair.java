/*
 * Draws any number of icons as one, each centered in a box as wide as the widest and as tall as
 * the tallest member. Icons are painted in insertion order, so later icons cover earlier ones.
 */
package com.luciad.internal.lucy.opengl;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Icon that paints a list of icons centered on top of each other.
 * Is used by the composite icon provider.
 */
public class IconPair implements ILcdIcon {

  private ArrayList<ILcdIcon> icons;

  public IconPair() {
    icons = new ArrayList<ILcdIcon>();
  }

  public void addIcon(ILcdIcon aIcon) {
    icons.add(aIcon);
  }

  void removeAll() {
    icons.clear();
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    int total_width = getIconWidth();
    int total_height = getIconHeight();
    for (ILcdIcon fIcon : icons) {
      int width = fIcon.getIconWidth();
      int height = fIcon.getIconHeight();
      // Integer division centers each icon; for a 32 x 32 box and a 16 x 24 icon the shift is (8,
      // 4), and an odd difference drops the half pixel.
      int shiftX = (total_width - width) / 2;
      int shiftY = (total_height - height) / 2;
      fIcon.paintIcon(aComponent, aGraphics, aX + shiftX, aY + shiftY);
    }
  }

  @Override
  public int getIconWidth() {
    // Starting at 0 means an empty pair reports width 0 and paints nothing.
    int result = 0;
    for (ILcdIcon fIcon : icons) {
      if (fIcon.getIconWidth() > result) {
        result = fIcon.getIconWidth();
      }
    }
    return result;
  }

  @Override
  public int getIconHeight() {
    int result = 0;
    for (ILcdIcon fIcon : icons) {
      if (fIcon.getIconHeight() > result) {
        result = fIcon.getIconHeight();
      }
    }
    return result;
  }

  @Override
  public Object clone() {
    return null;
  }

  public int getIconCount() {
    return icons.size();
  }

  /**
   * The index must lie between 0 and getIconCount() - 1, otherwise the list throws
   * IndexOutOfBoundsException; the same holds for setIcon.
   */
  public ILcdIcon getIcon(int aIndex) {
    return icons.get(aIndex);
  }

  public void setIcon(int aIndex, ILcdIcon aIcon) {
    icons.set(aIndex, aIcon);
  }
}
