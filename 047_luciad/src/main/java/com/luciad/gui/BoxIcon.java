package com.luciad.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

/**
 * An icon that wraps another icon transforming into a re-sizable rectangular box with
 * colored frame and background.
 *
 */
public class BoxIcon implements AnchorableIcon {

  ILcdIcon icon;
  final boolean frame;
  final Color frameColor;
  final int fPadding;
  final int frameLineWidth;
  final boolean filled;
  final Color fillColor;

  BoxIcon(ILcdIcon icon,
          Color frameColor,
          int padding,
          int frameLineWidth,
          Color fillColor,
          boolean frame,
          boolean filled) {
    this.frame = frame;
    this.frameColor = frameColor;
    this.frameLineWidth = frameLineWidth;
    this.filled = filled;
    this.fillColor = fillColor;
    this.fPadding = padding;
    this.icon = icon;
  }

  /**
   * Returns the frame line width
   *
   * @return the frame line width in pixels
   */
  public int getFrameLineWidth() {
    return frameLineWidth;
  }

  /**
   * Returns the width of the frame around the icon.
   *
   * @return the width of the frame, which will be equal to the frame line width if enabled
   */
  private int getFrameThickness() {
    return frame ? frameLineWidth : 0;
  }

  /**
   * Paint order matters: fill first, then the frame over its edge, then the wrapped icon inside,
   * so the frame and icon are never covered by the fill.
   */
  public void paintIcon(Component component, Graphics gc, int x, int y) {
    int width = getIconWidth();
    int height = getIconHeight();

    if (isFilled()) {
      gc.setColor(fillColor);
      gc.fillRect(x, y, width, height);
    }

    if (isFrame()) {
      // With a null frame color the frame takes whatever color the graphics already holds, which
      // is the fill color if the box was just filled.
      if (frameColor != null) {
        gc.setColor(frameColor);
      }
      Graphics2D gc2d = (Graphics2D) gc;
      // Each pass draws a one-pixel outline inset by i, so the frame grows inward. The 0.5 offset
      // puts each stroke on pixel centres. For example, width 20 and i = 1 gives a rectangle at x
      // + 1.5 that is 17 wide.
      for (int i = 0; i < getFrameThickness(); ++i) {
        gc2d.draw(new Rectangle2D.Double(x + i + 0.5, y + i + 0.5, width - 1 - i * 2, height - 1 - i * 2));
      }
    }

    // Content starts past the padding and the frame. With padding 2 and a 1-pixel frame, the icon
    // is drawn at x + 3.
    int dx = x + fPadding + getFrameThickness();
    int dy = y + fPadding + getFrameThickness();
    // The wrapped icon paints at 0,0 in translated space. The finally block restores the caller's
    // origin even if that icon throws.
    gc.translate(dx, dy);
    try {
      icon.paintIcon(component, gc, 0, 0);
    } finally {
      gc.translate(-dx, -dy);
    }
  }

  /**
   * Returns the background color of this icon.
   *
   * @return The fill Color of this icon.
   *
   * @see #isFilled()
   */
  public Color getFillColor() {
    return fillColor;
  }

  /**
   * Indicates whether this icon is surrounded by a frame/border, which is painted before
   * the icon is painted.
   *
   * @return if this is icon is surrounded by a frame
   *
   * @see #getFrameColor()
   */
  public boolean isFrame() {
    return frame;
  }

  /**
   * Indicates whether the interior area of this icon is filled in with the fill color before
   * this icon's image is painted.
   *
   * @return true if the interior of this icon is filled in with some color
   */
  public boolean isFilled() {
    return filled;
  }

  public int getPadding() {
    return fPadding;
  }

  /**
   * Returns the color to use when the frame property is set to true.
   *
   * @return the color of the frame enabled by {@link BoxIconBuilder#setFrame(boolean)}
   */
  public Color getFrameColor() {
    return frameColor;
  }

  public int getIconWidth() {
    // Padding and frame appear on both sides. A 16-wide icon with padding 2 and a 1-pixel frame
    // gives 16 + (2 + 1) * 2 = 22.
    return icon.getIconWidth() + (fPadding + getFrameThickness()) * 2;
  }

  public int getIconHeight() {
    return icon.getIconHeight() + (fPadding + getFrameThickness()) * 2;
  }

  /**
   * The wrapped icon is cloned so the copy does not share it. The remaining fields are final and
   * are shared as they are.
   */
  public Object clone() {
    try {
      BoxIcon copy = (BoxIcon) super.clone();
      if (icon != null) {
        copy.icon = (ILcdIcon) icon.clone();
      }
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BoxIcon that = (BoxIcon) o;
    // Keep equals and hashCode on the same set of fields.
    return Objects.equals(icon, that.icon) && frame == that.frame &&
           Objects.equals(frameColor, that.frameColor) && frameLineWidth == that.frameLineWidth &&
           filled == that.filled && Objects.equals(fillColor, that.fillColor) && fPadding == that.fPadding;
  }

  public int hashCode() {
    return Objects.hash(icon, frame, frameColor, fPadding, frameLineWidth, filled, fillColor);
  }

  public static BoxIconBuilder newBuilder() {
    return new BoxIconBuilder();
  }

  public BoxIconBuilder toBuilder() {
    return newBuilder().copyFrom(this);
  }

  /**
   * The anchor is shifted by the same offset paintIcon uses, so it stays on the same spot of the
   * wrapped icon. Icons without an anchor fall back to their centre.
   */
  public void anchorPointSFCT(Point result) {
    if (icon instanceof AnchorableIcon) {
      ((AnchorableIcon) icon).anchorPointSFCT(result);
    } else {
      result.setLocation(icon.getIconWidth() / 2,
                         icon.getIconHeight() / 2);
    }
    result.setLocation(result.getX() + getPadding() + getFrameThickness(), result.getY() + getPadding() + getFrameThickness());
  }

  /**
   * Returns the wrapped icon.
   *
   * @return the icon
   */
  public ILcdIcon getIcon() {
    return icon;
  }


  @Override
  public String toString() {
    return "TLcdBoxIcon{" +
           "fIcon=[" + icon.getIconWidth() + ", " + icon.getIconHeight() + "]" +
           ", fFrame=" + frame +
           ", fFrameColor=" + frameColor +
           ", fFrameLineWidth=" + frameLineWidth +
           ", fFilled=" + filled +
           ", fFillColor=" + fillColor +
           ", fPadding=" + fPadding +
           '}';
  }
}
