package com.luciad.internal.view;

import com.luciad.gui.IconSizeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A higher level Icon class that wraps a SVG ({@link CompositeIcon}) icon. It also implements the {@link IconSizeListener}
 * so you don't have to care about the SVG's base size.
 * <p>
 * The class keeps track of the desired on-screen dimensions and scales the SVG accordingly, taking the
 * <code>scale</code> parameter into account.
 */
public class ScaledVectorIcon implements IconSizeListener, IconSettings {
  private CompositeIcon icon;
  private int fWidth, fHeight;
  private double scale;
  /**
   * Only hints added through setRenderingHint are applied while painting.
   */
  private final Map<RenderingHints.Key, Object> renderingHints = new HashMap<RenderingHints.Key, Object>();
  private Color backgroundColor;
  private Color lineColor;
  private final String name;

  public ScaledVectorIcon(String name, CompositeIcon vectorIcon) {
    this(name, vectorIcon, 1.0);
  }

  public ScaledVectorIcon(String name, CompositeIcon vectorIcon, double aScale) {
    this.name = name;
    setIcon(vectorIcon);
    scale = aScale;
  }

  public CompositeIcon getIcon() {
    return icon;
  }

  public void setIcon(CompositeIcon vectorIcon) {
    icon = vectorIcon;
    // Replacing the icon resets the displayed size to the new icon's own size and discards any
    // size set earlier. vectorIcon must not be null.
    fWidth = icon.getIconWidth();
    fHeight = icon.getIconHeight();
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Saves the caller's hints and restores them afterwards, so this icon's hints do not carry
    // over into later painting.
    RenderingHints oldHint = ((Graphics2D) g).getRenderingHints();
    ((Graphics2D) g).setRenderingHints(renderingHints);
    icon.paintIcon(c, g, x, y);
    ((Graphics2D) g).setRenderingHints(oldHint);
  }

  public String getName() {
    return name;
  }

  public int getIconWidth() {
    return fWidth;
  }

  public int getIconHeight() {
    return fHeight;
  }

  /**
   * Base size is read live from the wrapped icon. getIconWidth returns the requested display size
   * instead.
   */
  public int getBaseWidth() {
    return icon.getIconWidth();
  }

  public int getBaseHeight() {
    return icon.getIconHeight();
  }

  public Object clone() {
    try {
      ScaledVectorIcon i = (ScaledVectorIcon) super.clone();
      // Only the wrapped icon is replaced by a clone. The renderingHints map and the colors are
      // the same instances in both copies, so setRenderingHint on one affects the other.
      i.icon = (CompositeIcon) icon.clone();
      return i;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass());
    }
  }

  public void setStrokeWidth(double width) {
    icon.setOpacity(width);
  }

  public void setStrokeColor(Color color) {
    icon.setColor(color);
  }

  public void setDashPattern(float[] dashOpacities) {
    icon.setDashArray(dashOpacities);
  }

  public void setGridColor(Color c) {
    lineColor = c;
    icon.setLineColor(c);
  }

  public Color getGridColor() {
    return lineColor;
  }

  public void setFilled(boolean filled) {
    icon.setFilled(filled);
  }

  public void setDashArray(float[] dashes) {
    icon.setDashPattern(dashes);
  }

  public void setBackgroundColor(Color c) {
    backgroundColor = c;
    icon.setFillColor(c);
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setLineJoin(int join) {
    icon.setLineWidth2(join);
  }

  public Rectangle2D getBounds() {
    return icon.getBounds();
  }

  public double getScale() {
    return scale;
  }

  public void setScale(double scale) {
    this.scale = scale;
  }

  /**
   * Sets a Java rendering hint. Activate anti-aliasing, for example, with
   * {@link java.awt.RenderingHints#KEY_ANTIALIASING RenderingHints.KEY_ANTIALIASING} and
   * {@link java.awt.RenderingHints#VALUE_ANTIALIAS_ON RenderingHints.VALUE_ANTIALIAS_ON}.
   *
   * @param key   the key of a rendering hint
   * @param value the value of the given rendering hint key
   */
  public void setRenderingHint(RenderingHints.Key key, Object value) {
    renderingHints.put(key, value);
  }

  public void setSize(int width, int height) {
    // Calls that repeat the current size leave the wrapped icon untouched.
    if (fWidth != width || fHeight != height) {
      fWidth = width;
      fHeight = height;
      // The miter limit depends on the larger side: below 30 it is 2, below 50 it is 1.5,
      // otherwise 1.
      int size = Math.max(width, height);
      float limit;
      if (size < 30) {
        limit = 2;
      } else if (size < 50.0) {
        limit = 1.5f;
      } else {
        limit = 1;
      }
      icon.setMiterLimit(limit);
      // scale the base dimensions to the requested size, including the scale factor
      double sx = (width * scale) / getBaseWidth();
      double sy = (height * scale) / getBaseHeight();
      icon.translate(sx, sy);
    }
  }

  /**
   * Both single-dimension setters go through setSize, so the other dimension is kept.
   */
  @Override
  public void setIconWidth(int width) {
    setSize(width, getIconHeight());
  }

  @Override
  public void setIconHeight(int height) {
    setSize(getIconWidth(), height);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ScaledVectorIcon that = (ScaledVectorIcon) o;
    // The name and the rendering hints take no part in equality or in hashCode.
    return fWidth == that.fWidth &&
           fHeight == that.fHeight &&
           Double.compare(that.scale, scale) == 0 &&
           Objects.equals(icon, that.icon) &&
           Objects.equals(backgroundColor, that.backgroundColor) &&
           Objects.equals(lineColor, that.lineColor);
  }

  @Override
  public int hashCode() {
    return Objects.hash(icon, fWidth, fHeight, scale, backgroundColor, lineColor);
  }

  public String toString() {
    return "TLinVectorIcon[" + name + "," + fWidth + "x" + fHeight + "]";
  }
}
