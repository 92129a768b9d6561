package com.luciad.format.s52;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Decorator for an {@link S52Symbol} that draws it at an offset.
 */
class OffsetIcon implements S52Primitive {

  private S52Symbol icon;
  private int offsetX;
  private int offsetY;
  /**
   * Computed on first getShape and kept, so the delegate's shape must not change afterwards.
   */
  private Shape bounds;

  /**
   * Constructs an <code>OffsetIcon</code>.
   *
   * @param icon    the delegate.
   * @param offsetX the horizontal offset to use when painting the delegate.
   * @param offsetY the vertical offset to use when painting the delegate.
   */
  public OffsetIcon(S52Symbol icon, int offsetX, int offsetY) {
    this.icon = icon;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  @Override
  public String getColor() {
    return icon.getColor();
  }

  @Override
  public Shape getShape() {
    if (bounds == null) {
      // Centers the delegate on the offset. Example: width 16, height 10, offset (3, 2) gives a
      // translation of (-5, -3); for odd sizes Java rounds toward zero, so -15 / 2 = -7, matching
      // paintIcon's 15 / 2 = 7.
      AffineTransform transform = AffineTransform.getTranslateInstance(
          -getIconWidth() / 2 + offsetX,
          -getIconHeight() / 2 + offsetY);
      bounds = transform.createTransformedShape(icon.getShape());
    }

    return bounds;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  public S52Symbol getIcon() {
    return icon;
  }

  @Override
  public Object clone() {
    return null;
  }

  @Override
  public int getIconHeight() {
    return icon.getIconHeight();
  }

  @Override
  public int getIconWidth() {
    return icon.getIconWidth();
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Uses the same centering as getShape, so the drawn symbol and its shape line up. Example: x
    // 100, offsetX 3, width 16 draws at 95.
    icon.paintAt(c, g,
                 x + offsetX - icon.getIconWidth() / 2,
                 y + offsetY - icon.getIconHeight() / 2);
  }

  @Override
  public void paintPrimitive(Component c, Graphics g, int x, int y, ColorResolver cs) {
    // Paints exactly like paintIcon.
    icon.paintAt(c, g,
                 x + offsetX - icon.getIconWidth() / 2,
                 y + offsetY - icon.getIconHeight() / 2);
  }
}
