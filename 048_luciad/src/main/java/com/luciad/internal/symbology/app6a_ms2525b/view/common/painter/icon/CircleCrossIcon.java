package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Draws an ICircle + cross, with the same colors and size as ICircle.
 */
class CircleCrossIcon implements ILcdIcon {

  private final int size;
  private final int lineWidth;
  private final Color color;
  private final ILcdIcon crossIcon;
  private final ILcdIcon circleIcon;

  /**
   * Construct a cross inside an ICircle icon.
   *
   * @param size      the size of the total icon, including the ICircle.
   * @param lineWidth the line width for both the ICircle and the cross.
   * @param color     the color for both the ICircle and the cross.
   */
  public CircleCrossIcon(int size, int lineWidth, Color color) {
    this.size = size;
    this.lineWidth = lineWidth;
    this.color = color;
    // A square of side size/√2 just fits inside a circle of diameter size. For example, size 20
    // gives floor(14.14) = 14.
    int crossSize = (int) Math.floor(size * 0.5 * Math.sqrt(2));
    this.crossIcon = new LineWidthSymbolIcon(6, crossSize, color, lineWidth);
    this.circleIcon = new LineWidthSymbolIcon(0, size, color, lineWidth);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {

    // This centers the cross in the circle icon. Taking the floor rounds odd differences toward
    // the top-left.
    int dx = (int) Math.floor(0.5 * (this.getIconWidth() - crossIcon.getIconWidth()));
    int dy = (int) Math.floor(0.5 * (this.getIconHeight() - crossIcon.getIconHeight()));
    this.crossIcon.paintIcon(c, g, x + dx, y + dy);

    // The circle is painted after the cross, so it lies on top wherever they overlap.
    this.circleIcon.paintIcon(c, g, x, y);
  }

  /**
   * The icon's size is entirely that of the circle icon.
   */
  public int getIconWidth() {
    return circleIcon.getIconWidth();
  }

  public int getIconHeight() {
    return circleIcon.getIconHeight();
  }

  public String toString() {
    return "TLspCircleCrossIcon{" +
           "Size=" + size +
           ", LineWidth=" + lineWidth +
           ", Color=" + color +
           '}';
  }

  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (!(o instanceof CircleCrossIcon)) { return false; }

    final CircleCrossIcon that = (CircleCrossIcon) o;

    if (lineWidth != that.lineWidth) { return false; }
    if (size != that.size) { return false; }
    // The color must be non-null for equals and hashCode.
    if (!color.equals(that.color)) { return false; }

    return true;
  }

  public int hashCode() {
    int result;
    result = size;
    result = 31 * result + lineWidth;
    result = 31 * result + color.hashCode();
    return result;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }
}
