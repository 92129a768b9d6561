package com.luciad.view;

import java.awt.Color;
import java.io.Serializable;

/**
 * Class to describe line styles by color, width, and style, solid or dotted.
 */
public class LineStyle implements Serializable, Cloneable {

  /**
   * Specifies the default LineStyle (Color.gray, width=1, DOTTED)
   */

  private Color color = Color.gray;
  private int fWidth = 1;
  private int style = DOTTED;

  public final static int
      SOLID = 1,
      DOTTED = 2;

  public LineStyle() {
  }

  /**
   * Create a new TLcdLineStyle by width, style (solid or dotted) and color.
   */
  public LineStyle(int fWidth, int style, Color color) {
    this.fWidth = fWidth;
    this.style = style;
    this.color = color;
  }

  /**
   * Create a new line style by copying another.
   */
  public LineStyle(LineStyle other) {
    this.fWidth = other.fWidth;
    this.style = other.style;
    this.color = other.color;
  }

  /**
   * Return the color of the line
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color of the line.
   */
  public void setColor(Color color) {
    this.color = color;
  }

  /**
   * Returns the width of the outline line, if any, in pixels.
   */
  public int getWidth() {
    return fWidth;
  }

  /**
   * Sets the width of the outline line, if any, in pixels.
   */
  public void setWidth(int width) {
    this.fWidth = width;
  }

  /**
   * Returns the line style (solid or dotted) of the outline.
   */
  public int getStyle() {
    return style;
  }

  /**
   * Sets the line style (solid or dotted) of the outline
   */
  public void setStyle(int style) {
    this.style = style;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof LineStyle) {
      LineStyle ls = (LineStyle) o;
      // Colors are compared by value, so two equal colors from different instances make the
      // styles equal.
      return   (ls.color == null ? this.color == null : ls.color.equals(this.color)) &&
          (ls.fWidth == this.fWidth) &&
          (ls.style == this.style);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Throws NullPointerException if color was set to null.
    return this.color.hashCode() ^
        this.fWidth ^
        this.style;
  }

  @Override
  public Object clone() {
    try {
      // A shallow copy, so the clone shares the Color instance.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + this.getClass().getName());
    }
  }

}
