package com.luciad.format.s52;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Arrays;

/**
 * Paints several icons over one another, each centred, or placed so its anchor is at the centre.
 * The size is the largest extent over all icons.
 */
public class TLcdS52CombinedIcon implements ILcdIcon {

  /**
   * May be null or contain nulls; either way nothing is painted and nothing is added to the size.
   */
  private ILcdIcon[] icons;

  private int width;
  private int height;

  /**
   * Creates a new <code>TLcdS52CombinedIcon</code>.
   */
  public TLcdS52CombinedIcon() {
  }

  /**
   * Creates a  new <code>TLcdS52CombinedIcon</code> for the given array of icons.
   * @param aIcons The icons
   */
  public TLcdS52CombinedIcon(ILcdIcon[] aIcons) {
    this.icons = aIcons;
    recalculateSize();
  }

  /**
   * Sets the array of icons.
   * @param aIcons The icons
   */
  public void setIcons(ILcdIcon[] aIcons) {
    // The caller's array is kept as is. Replacing its elements later leaves width and height stale
    // until setIcons is called again.
    this.icons = aIcons;
    recalculateSize();
  }

  /**
   * Returns the array of icons.
   * @return the array of icons
   */
  public ILcdIcon[] getIcons() {
    return icons;
  }

  /**
   * Paints the icons, each one positioned within this icon's bounds relative to its anchor
   * point if it implements <code>ILcdAnchoredIcon</code>, or relative to its size otherwise.
   * @param aComponent the receiving component.
   * @param aGraphics the graphics context in which to paint.
   * @param aX the X coordinate of the icon's top-left corner in the graphics context's coordinate
   * space.
   * @param aY the Y coordinate of the icon's top-left corner in the graphics context's coordinate
   * space.
   *
   * @see ILcdAnchoredIcon
   */
  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    if (icons != null) {
      for (int i = 0; i < icons.length; i++) {
        if (icons[i] != null) {
          // For an anchored icon this default is overwritten. The anchor is then doubled so the
          // formula below puts the anchor point at the centre: with anchor (5,5) and width 20, x =
          // aX + (20 - 10) / 2 = aX + 5.
          Point anchorPoint = new Point(Math.round(icons[i].getIconWidth()), Math.round(icons[i].getIconHeight()));
          if (icons[i] instanceof ILcdAnchoredIcon) {
            ILcdAnchoredIcon anchoredIcon = (ILcdAnchoredIcon) icons[i];
            anchoredIcon.anchorPointSFCT(anchorPoint);
            anchorPoint.setLocation(anchorPoint.x * 2, anchorPoint.y * 2);
          }
          // Integer division floors the offset: width 11 with a 4-pixel icon gives aX + 3.
          int x = aX + (width - anchorPoint.x) / 2;
          int y = aY + (height - anchorPoint.y) / 2;
          icons[i].paintIcon(aComponent, aGraphics, x, y);
        }
      }
    }
  }

  /**
   * Returns the icon height.
   * @return The height of the icon in pixels.
   */
  @Override
  public int getIconHeight() {
    return height;
  }

  /**
   * Returns the icon width.
   * @return The width of the icon in pixels.
   */
  @Override
  public int getIconWidth() {
    return width;
  }

  private void recalculateSize() {
    width = 0;
    height = 0;
    if (icons == null) {
      return;
    }
    for (int i = 0; i < icons.length; i++) {
      if (icons[i] != null) {
        Point anchorPoint = new Point(icons[i].getIconWidth() / 2, icons[i].getIconHeight() / 2);
        if (icons[i] instanceof ILcdAnchoredIcon) {
          ILcdAnchoredIcon anchoredIcon = (ILcdAnchoredIcon) icons[i];
          anchoredIcon.anchorPointSFCT(anchorPoint);
          // Negative anchor coordinates count by their distance only.
          anchorPoint.setLocation(Math.abs(anchorPoint.getX()), Math.abs(anchorPoint.getY()));
        }
        // Widens by twice how far the anchor sits off the icon's centre. A 10-wide icon anchored at x 2
        // needs 10 + 2 * |2 - 5| = 16.
        width = Math.max(width, icons[i].getIconWidth() + 2 * Math.abs(anchorPoint.x - Math.round(icons[i].getIconWidth() / 2)));
        height = Math.max(height, icons[i].getIconHeight() + 2 * Math.abs(anchorPoint.y - Math.round(icons[i].getIconHeight() / 2)));
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdS52CombinedIcon that = (TLcdS52CombinedIcon) o;

    // Width and height are derived from icons, so only the array takes part in equality and
    // hashing.
    if (!Arrays.equals(icons, that.icons)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(icons);
  }

  @Override
  public Object clone() {
    try {
      TLcdS52CombinedIcon clone = (TLcdS52CombinedIcon) super.clone();
      if (icons != null) {
        // Give the clone its own array so the original's icons are not replaced.
        clone.icons = icons.clone();
        for (int i = 0; i < icons.length; i++) {
          // Each element is cloned as well, so the clone shares no icon instances with the
          // original.
          clone.icons[i] = icons[i] == null ? null : (ILcdIcon) icons[i].clone();
        }
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
