/*
 * Stacks several text symbols into one icon so that each symbol's anchor point, or its centre if
 * it has none, falls on the composite's centre. The size is computed once in the constructor, so
 * changing entries of the array returned by getIcons afterwards leaves the stored width and height
 * as they were.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s52.TextSymbol;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

public class CompositeIcon implements TextSymbol, ILcdIcon {

  private TextSymbol[] icons;
  private int width;
  private int height;

  /**
   * The array must be non-null, since computing the size reads its length; null entries are
   * allowed and skipped.
   */
  public CompositeIcon(TextSymbol[] aIcons) {
    icons = aIcons;
    computeSize();
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (icons != null)
      for (int i = 0; i < icons.length; i++) {
        if (icons[i] != null) {
          //offset the icon depending on anchor point.
          Point p = new Point(icons[i].getIconWidth() / 2, icons[i].getIconHeight() / 2);
          if (icons[i] instanceof ILcdAnchoredIcon)
            ((ILcdAnchoredIcon) icons[i]).anchorPointSFCT(p);

          // Puts the anchor on the composite centre. Example: composite width 40 and an icon of
          // width 20 with anchor x 0 paint the icon at x + 20, so it spans x + 20 to x + 40.
          icons[i].paintIcon(c, g, x + width / 2 - p.x, y + height / 2 - p.y);
        }
      }
  }

  public TextSymbol[] getIcons() {
    return icons;
  }

  public int getIconHeight() {
    return height;
  }

  public int getIconWidth() {
    return width;
  }

  private void computeSize() {
    width = 0;
    height = 0;
    for (int i = 0; i < icons.length; i++) {
      if (icons[i] != null) {
        //offset the icon depending on anchor point.
        Point p = new Point(icons[i].getIconWidth() / 2, icons[i].getIconHeight() / 2);
        if (icons[i] instanceof ILcdAnchoredIcon) {
          ((ILcdAnchoredIcon) icons[i]).anchorPointSFCT(p);
          p.setLocation(Math.abs(p.getX()), Math.abs(p.getY()));
        }
        // Each icon adds twice its anchor's distance from its own center. Example: width 20 with
        // anchor x 0 needs 40.
        width = Math.max(width, icons[i].getIconWidth() + 2 * Math.abs(p.x - icons[i].getIconWidth() / 2));
        height = Math.max(height, icons[i].getIconHeight() + 2 * Math.abs(p.y - icons[i].getIconHeight() / 2));
      }
    }
  }

  //TextSymbol methods
  public int getLineCount() {
    return 0;
  }

  public void setText(String aText) {
    return;
  }

  public int getFontSize() {
    // Reads the font size of the first entry, which must be present.
    return icons[0].getFontSize();
  }

  /**
   * Deep copy: the array is copied and each non-null symbol cloned; a CloneNotSupportedException
   * is rethrown unchecked.
   */
  public Object clone() {
    try {
      CompositeIcon newIcon = (CompositeIcon) super.clone();
      newIcon.icons = icons.clone();
      for (int i = 0; i < icons.length; i++) {
        newIcon.icons[i] = icons[i] == null ? null : (TextSymbol) icons[i].clone();
      }
      return newIcon;
    } catch (CloneNotSupportedException _e) {
      throw new RuntimeException(_e);
    }
  }
}
