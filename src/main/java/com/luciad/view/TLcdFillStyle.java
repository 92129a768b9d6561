package com.luciad.view;

import java.awt.Color;
import java.io.Serializable;

/// A fill style made of a fill pattern, a foreground color and an optional background color.
///
public class TLcdFillStyle implements Serializable, Cloneable {

  /// Indicates that the color is unfilled or transparent.
  ///
  public static final int NO_FILL = 1;

  /// Indicates that the color is drawn as solid.
  ///
  public static final int SOLID_FILL = 2;

  private Color foreground;
  private Color background;

  private int pattern;

  ///     Create a TLcdFillStyle.
  ///
  public TLcdFillStyle() {
    // Default style draws nothing: NO_FILL with a white foreground and no background.
    pattern = NO_FILL;
    foreground = Color.white;
    background = null;
  }

  ///     Create a TLcdFillStyle.  Foreground color is white and the
  ///     background color is not defined.
  ///     @param aFillPattern   the fill pattern to use.
  ///			<br>   It is an int defined in the TLcdFillStyle class.
  ///
  public TLcdFillStyle(int aFillPattern) {
    // The pattern is not checked against NO_FILL or SOLID_FILL; any int is stored.
    pattern = aFillPattern;
    foreground = Color.white;
    background = null;
  }

  ///     Create a TLcdFillStyle.
  ///     @param aFillPattern   the fill pattern to use.
  ///			<br>   It is an int defined in the TLcdFillStyle class.
  ///
  ///     @param aFillForeground    Foreground color.
  ///
  public TLcdFillStyle(int aFillPattern, Color aFillForeground) {
    this(aFillPattern, aFillForeground, null);
  }

  ///     Create a TLcdFillStyle.
  ///     @param aFillPattern   the fill pattern to use.
  ///			<br>   It is an int defined in the TLcdFillStyle class.
  ///
  ///     @param aFillForeground    Foreground color.
  ///
  ///     @param aFillBackground    Background color.
  ///
  public TLcdFillStyle(final int aFillPattern, final Color aFillForeground, final Color aFillBackground) {
    pattern = aFillPattern;
    foreground = aFillForeground;
    background = aFillBackground;
  }


  ///     Copy constructor.
  ///     @param aFillStyle the object to clone.
  ///
  public TLcdFillStyle(TLcdFillStyle aFillStyle) {
    // Colors are shared with the source, not duplicated.
    this(aFillStyle.getPattern(), aFillStyle.getForeground(), aFillStyle.getBackground());
  }

  ///     Get the pattern.
  ///     @return  the pattern to use.
  ///     @see #setPattern(int)
  ///
  public int getPattern() {
    return pattern;
  }

  ///     Sets the pattern.
  ///
  ///     @param aPattern the pattern to set.
  ///     @see #getPattern()
  ///
  public void setPattern(int aPattern) {
    pattern = aPattern;
  }

  ///     Gets the foreground color.
  ///     @return  the foreground color.
  ///
  public Color getForeground() {
    return foreground;
  }

  ///     Sets the foreground color.
  ///     @param aColor the color to set.
  ///
  public void setForeground(final Color aColor) {
    foreground = aColor;
  }

  ///     Returns whether a background color has been defined.
  ///     @return <CODE>true</CODE> when a background color has been defined,
  ///     <CODE>false</CODE> otherwise.
  ///
  public boolean hasBackground() {
    return (background != null);
  }

  ///     Gets the background color.
  ///     @return  the background color.
  ///
  public Color getBackground() {
    return background;
  }

  ///     Test whether this object is equal to <CODE>aObject</CODE>: both must be fill styles
  ///     with the same pattern and the same (identical) foreground and background colors.
  ///     @param aObject the object with which to compare.
  ///     @return <CODE>true</CODE> if this object is the same as the aObject
  ///     argument; <CODE>false</CODE> otherwise.
  ///     @see #hashCode
  ///
  public boolean equals(Object aObject) {
    if (aObject instanceof TLcdFillStyle) {
      final TLcdFillStyle fill_style = (TLcdFillStyle) aObject;
      // Colors are compared by identity, not equals, so two equal but distinct Color instances
      // make the styles unequal; hashCode still uses Color.hashCode, which stays consistent with
      // this.
      return fill_style.background == background && fill_style.foreground == foreground && fill_style.pattern == pattern;
    }
    return false;
  }

  ///
  ///     Return a hash code value for this object.
  ///     @return  a hash code value for this object.
  ///     @see #equals
  ///
  public int hashCode() {
    // XOR of the parts; a null color contributes 0.
    return (foreground == null ? 0 : foreground.hashCode())
           ^ (background == null ? 0 : background.hashCode())
           ^ pattern;
  }

  ///     Create and return a copy of this object.
  ///
  ///     @return  a clone of this instance.
  ///
  public Object clone() {
    try {
      // Shallow copy; the Color fields are shared with the copy.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // It shouldn't happen, since we are Cloneable
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
