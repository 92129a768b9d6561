/*
 * Holds the mutable settings for drawing an area: outline color, width and interpolation, plus how
 * the area is drawn and its fill color. Every field starts from a default, and each setter rejects
 * null, or a width of zero or less, so a built instance never holds a null value. The full
 * constructor goes through those same setters, and equals, hashCode and toString all read the same
 * five fields.
 */
package com.luciad.internal.lucy.addons.lvdb.style;

import java.awt.Color;

public class AreaStyle extends Style {

  private java.awt.Color strokeColor = StyleDefaults.DEFAULT_STROKE_COLOR;
  private float strokeWidth = 1;
  private LineInterpolation lineInterpolation = StyleDefaults.DEFAULT_LINE_INTERPOLATION;

  public Color getStrokeColor() {
    return strokeColor;
  }

  public void setStrokeColor(Color aStrokeColor) {
    if (aStrokeColor == null) {
      throw new NullPointerException("Stroke can't be null!");
    }
    this.strokeColor = aStrokeColor;
  }

  public float getStrokeWidth() {
    return strokeWidth;
  }

  public void setStrokeWidth(float aStrokeWidth) {
    // The test is false for NaN, so a NaN width is stored; Float.compare in equals and
    // floatToIntBits in hashCode still treat two NaN widths as equal.
    if (aStrokeWidth <= 0) {
      throw new IllegalArgumentException("Stroke width should be greater then zero!");
    }
    this.strokeWidth = aStrokeWidth;
  }

  public LineInterpolation getLineInterpolation() {
    return lineInterpolation;
  }

  public void setLineInterpolation(LineInterpolation aLineInterpolation) {
    if (aLineInterpolation == null) {
      throw new NullPointerException("Interpolation can't be null!");
    }
    this.lineInterpolation = aLineInterpolation;
  }

  /**
   * Formats red, green, blue and alpha in that order, so Color.white gives "(255, 255, 255, 255)".
   */
  String colorToString(Color aColor) {
    return "(" + aColor.getRed() + ", " + aColor.getGreen() + ", " + aColor.getBlue() + ", " + aColor.getAlpha() + ")";
  }

  /**
   * Enumeration for representing how an area is rendered: outlined, filled, or both.
   */
  public enum AreaMode {
    OUTLINED("outlined"),
    FILLED("filled"),
    OUTLINED_FILLED("outlined-filled");

    private final String fConstant;

    AreaMode(String aConstant) {
      fConstant = aConstant;
    }

    /**
     * Returns the lowercase hyphenated form, so OUTLINED_FILLED gives "outlined-filled"; name()
     * and valueOf still use the constant name.
     */
    @Override
    public String toString() {
      return fConstant;
    }
  }

  private AreaMode mode = StyleDefaults.DEFAULT_AREA_MODE;
  private Color fill = StyleDefaults.DEFAULT_FILL;

  public AreaStyle() {
  }

  /**
   * Each argument passes through its setter, so a null or a non-positive width throws before the
   * object is returned.
   */
  public AreaStyle(Color aStrokeColor, float aStrokeWidth, LineInterpolation aLineInterpolation, AreaMode aMode, Color aFill) {
    setStrokeColor(aStrokeColor);
    setStrokeWidth(aStrokeWidth);
    setLineInterpolation(aLineInterpolation);

    setMode(aMode);
    setFill(aFill);
  }

  public AreaMode getMode() {
    return mode;
  }

  public void setMode(AreaMode aMode) {
    if (aMode == null) {
      throw new NullPointerException("Mode can't be null!");
    }
    this.mode = aMode;
  }

  public Color getFill() {
    return fill;
  }

  public void setFill(Color aFill) {
    if (aFill == null) {
      throw new NullPointerException("Fill can't be null!");
    }
    this.fill = aFill;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes keeps a subclass instance from equaling an AreaStyle even when every
    // field matches.
    if (o == null || getClass() != o.getClass()) return false;

    AreaStyle that = (AreaStyle) o;

    if (Float.compare(that.strokeWidth, strokeWidth) != 0) return false;
    if (lineInterpolation != that.lineInterpolation) return false;
    if (strokeColor != null ? !strokeColor.equals(that.strokeColor) : that.strokeColor != null) return false;
    if (fill != null ? !fill.equals(that.fill) : that.fill != null) return false;
    return mode == that.mode;

  }

  @Override
  public int hashCode() {
    int result = strokeColor != null ? strokeColor.hashCode() : 0;
    result = 31 * result + (strokeWidth != +0.0f ? Float.floatToIntBits(strokeWidth) : 0);
    result = 31 * result + (lineInterpolation != null ? lineInterpolation.hashCode() : 0);
    result = 31 * result + (mode != null ? mode.hashCode() : 0);
    result = 31 * result + (fill != null ? fill.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Style declares no toString, so super.toString() is Object's version and adds the class name
    // and identity hash; two equal area styles still print different text.
    String s = "type: area, " + super.toString() +
               ", stroke: " + colorToString(getStrokeColor()) +
               ", stroke width: " + getStrokeWidth() +
               ", interpolation: " + getLineInterpolation().toString() +
               ", mode: " + getMode().toString() +
               ", fill: " + colorToString(getFill());
    return s;
  }
}
