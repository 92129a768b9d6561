/*
 * Draws a wrapped icon inside a fixed box. The width and height it reports are the ones passed in
 * rather than the wrapped icon's, and painting shifts the inner icon by a fixed offset. Equality
 * and hashing cover the size, the offset and the wrapped icon together.
 */
package com.luciad.internal.gui;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

public class TLinPaddedIcon implements ILcdIcon {
  private final int fWidth;
  private final int fHeight;
  private final int offsetX;
  private final int offsetY;
  private final ILcdIcon icon;

  public TLinPaddedIcon(int aWidth, int aHeight, int aOffsetX, int aOffsetY, ILcdIcon aIcon) {
    icon = aIcon;
    offsetX = aOffsetX;
    offsetY = aOffsetY;
    fWidth = aWidth;
    fHeight = aHeight;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The component argument is not forwarded, so the inner icon gets null. For example, with
    // offset (2,3), painting at (10,10) draws the inner icon at (12,13).
    icon.paintIcon(null, g, x + offsetX, y + offsetY);
  }

  public int getIconWidth() {
    return fWidth;
  }

  public int getIconHeight() {
    return fHeight;
  }

  public String toString() {
    return "TLcdPaddedIcon{" +
           "Size=" + fWidth + "x" + fHeight +
           ", Offset=(" + offsetX + "," + offsetY + ')' +
           ", Icon=" + icon +
           '}';
  }

  /**
   * Object.clone gives a shallow copy that refers to the same wrapped icon. A
   * CloneNotSupportedException is rethrown unchecked.
   */
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLinPaddedIcon)) return false;

    TLinPaddedIcon that = (TLinPaddedIcon) o;

    if (fHeight != that.fHeight) return false;
    if (offsetX != that.offsetX) return false;
    if (offsetY != that.offsetY) return false;
    if (fWidth != that.fWidth) return false;
    // The wrapped icon must be non-null here, or this throws.
    if (!icon.equals(that.icon)) return false;

    return true;
  }

  public int hashCode() {
    int result;
    // Uses the same fields as equals, combined with the usual multiply-by-31 scheme, so equal
    // icons hash alike.
    result = icon.hashCode();
    result = 31 * result + offsetX;
    result = 31 * result + offsetY;
    result = 31 * result + fWidth;
    result = 31 * result + fHeight;
    return result;
  }

}
