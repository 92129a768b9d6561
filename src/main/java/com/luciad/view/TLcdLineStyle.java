/*
 * Holds a mutable line look made of a color, an int width and a pattern code, with defaults of
 * gray, width 1 and PLAIN. equals and hashCode use all three fields, so a style used as a hash key
 * must not be changed while stored. clone and the copy constructor both give a separate style
 * object.
 */
package com.luciad.view;

import java.awt.Color;
import java.io.Serializable;

public class TLcdLineStyle implements Serializable, Cloneable {

  public final static int NONE = 1;
  public final static int PLAIN = 2;

  private Color color = Color.gray;
  private int fWidth = 1;
  private int pattern = PLAIN;

  public TLcdLineStyle() {
  }

  public TLcdLineStyle(int aWidth, int aPattern, Color aColor) {
    fWidth = aWidth;
    pattern = aPattern;
    color = aColor;
  }

  /**
   * Copies all three fields; the Color object is shared, which does no harm because java.awt.Color
   * is immutable.
   */
  public TLcdLineStyle(TLcdLineStyle aLineStyle) {
    fWidth = aLineStyle.fWidth;
    pattern = aLineStyle.pattern;
    color = aLineStyle.color;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color aColor) {
    color = aColor;
  }

  public int getWidth() {
    return fWidth;
  }

  public void setWidth(int aWidth) {
    fWidth = aWidth;
  }

  public int getPattern() {
    return pattern;
  }

  public void setPattern(int aPattern) {
    pattern = aPattern;
  }

  public boolean equals(Object aObject) {
    if (aObject instanceof TLcdLineStyle) {
      TLcdLineStyle line_style = (TLcdLineStyle) aObject;
      // Colors are compared by value, so two equal but distinct Color objects make styles equal.
      return ((line_style.color == null ? color == null : line_style.color.equals(color)) &&
              line_style.fWidth == fWidth &&
              line_style.pattern == pattern);
    }
    else return false;
  }

  /**
   * XOR of the three parts: for example, width 2 and PLAIN (2) cancel out to 0, leaving only the
   * color's hash.
   */
  public int hashCode() {
    return color.hashCode() ^
           fWidth ^
           pattern;
  }

  // Implements Cloneable

  public Object clone() {
    // Object.clone gives a shallow field copy; the catch cannot run because the class implements
    // Cloneable.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + this.getClass().getName());
    }
  }
}
