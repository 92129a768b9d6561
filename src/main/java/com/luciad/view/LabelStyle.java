package com.luciad.view;

import java.awt.Color;
import java.io.Serializable;
import java.util.Objects;

/**
 * Data structure for looks of labels.
 */
public class LabelStyle implements Serializable, Cloneable {

  /**
   * Mutable holder for label looks. The defaults are a white foreground, no background and a line
   * width of 1.
   */
  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;

  private Color foreground = Color.white;
  private Color background = null;
  private int lineWidth = 1;

  /**
   * Constructs a label style. The line width will be set to 1, the
   * foreground color will be white and the background color will be null.
   *
   * @see #LabelStyle
   */
  public LabelStyle() {
  }

  /**
   * Constructs a label style with the given line width. The foreground color
   * will be white and the background color will be null.
   *
   * @param aLineWidth the line width for this label style
   * @see #LabelStyle
   */
  public LabelStyle(int aLineWidth) {
    lineWidth = aLineWidth;
  }

  /**
   * Constructs a label style with the given line width and foreground color.
   * The background color will be null.
   *
   * @param aLineWidth the line width for this label style.
   * @param aForegroundColor the foreground color for this label style.
   * @see #LabelStyle
   */
  public LabelStyle(int aLineWidth, Color aForegroundColor) {
    this(aLineWidth, aForegroundColor, null);
  }

  /**
   * Constructs a label style with the given line width, foreground color and
   * background color.
   *
   * @param aLineWidth the line width for this label style
   * @param aForegroundColor the foreground color for this label style.
   * @param aBackgroundColor the background color for this label style.
   * @see #LabelStyle
   */
  public LabelStyle(int aLineWidth, Color aForegroundColor, Color aBackgroundColor) {
    // Colors are stored as given. A null background makes hasBackground return false, and a null
    // foreground is accepted as well.
    lineWidth = aLineWidth;
    foreground = aForegroundColor;
    background = aBackgroundColor;
  }

  /**
   * Copy constructor.
   *
   * @param aLabelStyle the label style to be copied.
   */
  public LabelStyle(LabelStyle aLabelStyle) {
    // The colors are shared, not copied; java.awt.Color has no setters, so the copy cannot change
    // through them.
    this(aLabelStyle.getLineWidth(), aLabelStyle.getForeground(), aLabelStyle.getBackground());
  }

  /**
   * Returns the line width of this <code>LabelStyle</code> instance.
   *
   * @return the line width
   */
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * Sets the line width of this <code>LabelStyle</code> instance.
   *
   * @param aLineWidth the line width
   */
  public void setLineWidth(int aLineWidth) {
    this.lineWidth = aLineWidth;
  }

  /**
   * Returns the foreground color of this <code>LabelStyle</code> instance.
   *
   * @return the foreground color
   */
  public Color getForeground() {
    return foreground;
  }

  /**
   * Sets the foreground color of this <code>LabelStyle</code> instance.
   *
   * @param aForegroundColor the foreground color
   */
  public void setForeground(Color aForegroundColor) {
    foreground = aForegroundColor;
  }

  /**
   * Returns whether this <code>LabelStyle</code> instance has a background.
   *
   * @return true if the <code>LabelStyle</code> has a background and false otherwise.
   */
  public boolean hasBackground() {
    return background != null;
  }

  /**
   * Returns the background color of this <code>LabelStyle</code> instance.
   *
   * @return the background color
   */
  public Color getBackground() {
    return background;
  }

  /**
   * Returns <code>true</code> if this <code>LabelStyle</code> has the same foreground,
   * background and linewidth properties as the specified object <code>o</code>.
   * @param o the object to compare this <code>LabelStyle</code> with.
   * @return <code>true</code> if <code>o</code> has the same properties as this <code>LabelStyle</code>
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof LabelStyle) {
      LabelStyle ls = (LabelStyle) o;
      // Colors are compared by value with Color.equals, so styles holding distinct but equal
      // Color instances compare equal.
      return Objects.equals(ls.background, background) && Objects.equals(ls.foreground, foreground) && ls.lineWidth == lineWidth;
    } else {
      return false;
    }

  }

  @Override
  public int hashCode() {
    // Objects.hashCode maps null colors to 0, and equal colors give equal hashes, which
    // keeps this consistent with equals. Example: no background and line width 2 give
    // foreground.hashCode() ^ 0 ^ 2.
    return (Objects.hashCode(foreground) ^ Objects.hashCode(background) ^ lineWidth);
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares the Color instances. The catch cannot trigger because this
      // class implements Cloneable; it only handles the checked exception.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

}
