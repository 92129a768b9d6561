/*
 * Base for shape primitives that paint themselves as resizeable icons. It holds geometry relative
 * to the drawing size, colours, line and fill styles, and an icon size that defaults to 32 × 32.
 * paintIcon moves the graphics origin to the icon position and calls the subclass paintShape with
 * the icon size and filling on. It then moves the origin back. Clones are shallow, but the cached
 * Graphics is cleared.
 */
package com.luciad.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

abstract class VectorPrimitive implements ILcdResizeableIcon,  Cloneable{

  static final int FILL_NONE = 0;

  static final int FILL_SOLID = 1;

  static final int TRANSPARENT = 2;

  static final int FILL_HATCH = 3;

  static final double HALF = 0.5;

  /**
   * Added before truncating relative coordinates scaled to pixels, so values just under a whole
   * pixel round up.
   */
  static final double ROUNDING_OFFSET = 0.6;

  double fX = 0.0, fY = 0.0, fWidth = 0.0, fHeight = 0.0;

  Color outlineColor = null, fillColor = null;

  double fLineWidth = 0.0;

  /**
   * In the containsPoint overrides, opacity 0 or a fill style below FILL_SOLID means the shape is
   * never hit.
   */
  int lineStyle = 0, fillStyle = FILL_NONE, opacity = 3;

  boolean dirty = false, closed = false;

  Graphics cachedGraphics;

  private int iconWidth;
  private int iconHeight;

  VectorPrimitive() {
    iconWidth = 32;
    iconHeight = 32;
  }

  int intOrDefault(String name, int defaultValue) {
    return defaultValue;
  }
  abstract void paintShape(Graphics aGraphics, double aWidth, double aHeight, boolean aIsFilled) throws AbstractMethodError;

  boolean containsPoint(double aX, double aY) {
    return false;
  }

  void move(double aMoveX, double aMoveY) {
    fX += aMoveX;
    fY += aMoveY;
  }

  /**
   * Treats fX/fY as a centre and fWidth/fHeight as half-extents; centre (0.5, 0.5) with 0.25 gives
   * the box (0.25, 0.25, 0.5, 0.5).
   */
  Rectangle2D getBounds() {
    double left = fX - fWidth;
    double top = fY - fHeight;
    return new Rectangle2D.Double(left, top, fWidth * 2, fHeight * 2);
  }

  /**
   * Moves only the position; subclasses that also scale size override this method.
   */
  void scale(double aFactor) {
    fX = fX * aFactor;
    fY = fY * aFactor;
  }

  void setClosed() {
    closed = true;
  }

  public void setIconWidth(int aWidth) {
    iconWidth = aWidth;
  }

  public void setIconHeight(int aHeight) {
    iconHeight = aHeight;
  }

  public void paintIcon(Component component, Graphics graphics, int aXPosition, int aYPosition) {
    graphics.translate(aXPosition, aYPosition);
    this.paintShape(graphics, iconWidth, iconHeight, true);
    graphics.translate(-aXPosition, -aYPosition);
  }

  public int getIconWidth() {
    return iconWidth;
  }

  public int getIconHeight() {
    return iconHeight;
  }

  /**
   * super.clone copies fields shallowly, so the Color references are shared; only cachedGraphics
   * is reset, so a clone never reuses its source's Graphics.
   */
  public Object clone() {
    try {
      VectorPrimitive clone = (VectorPrimitive) super.clone();
      clone.cachedGraphics = null;
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for " + this.getClass());
    }
  }



}
