/*
 * Holds the mutable settings for drawing a line: color, width, interpolation and the markers at
 * its start and end. Fields start from StyleDefaults values, except the width, which starts at 1,
 * and each setter throws on null or on a width of zero or less. The full constructor routes every
 * argument through those setters, and equals and hashCode cover the same five fields, so equal
 * styles hash alike.
 */
package com.luciad.internal.lucy.addons.lvdb.style;

import java.awt.Color;

/**
 * <p>Defines a line style for rendering the data.</p>
 * <p>The line style represents the kind of rendering for the {@link Style Style} of a line of geographic data.</p>
 *
 * @see AreaStyle
 */
public class LineStyle extends Style {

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
    // Rejects zero and negatives, so 0.5f is kept but 0f throws; NaN fails this test and is
    // stored.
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
   * Same format as in AreaStyle: Color.black gives "(0, 0, 0, 255)".
   */
  String colorToString(Color aColor) {
    return "(" + aColor.getRed() + ", " + aColor.getGreen() + ", " + aColor.getBlue() + ", " + aColor.getAlpha() + ")";
  }

  /**
   * Enumeration for representing the kind of marker at the start or end of a {@link LineStyle} line.
   */
  public enum LineMarker {
    ARROW("arrow"),
    NONE("none");

    private final String fConstant;

    LineMarker(String constant) {
      fConstant = constant;
    }

    /**
     * Gives the lowercase text, such as "arrow", while valueOf expects "ARROW", so turning this
     * text back into a constant needs a lookup by this string.
     */
    @Override
    public String toString() {
      return fConstant;
    }
  }

  /**
   * Both markers default to NONE through StyleDefaults, so a line built with the no-argument
   * constructor has no arrows.
   */
  private LineMarker startMarker = StyleDefaults.DEFAULT_START_MARKER;
  private LineMarker endMarker = StyleDefaults.DEFAULT_END_MARKER;

  public LineStyle() {
  }

  /**
   * Validation happens in the setters, so passing null for any color or enum argument throws
   * NullPointerException.
   */
  public LineStyle(Color aStrokeColor, float aStrokeWidth, LineInterpolation aLineInterpolation, LineMarker aMarkerStart, LineMarker aMarkerEnd) {
    setStrokeColor(aStrokeColor);
    setStrokeWidth(aStrokeWidth);
    setLineInterpolation(aLineInterpolation);

    setStartMarker(aMarkerStart);
    setEndMarker(aMarkerEnd);
  }

  public LineMarker getStartMarker() {
    return startMarker;
  }

  public void setStartMarker(LineMarker aMarkerStart) {
    if (aMarkerStart == null) {
      throw new NullPointerException("Start Marker can't be null!");
    }
    this.startMarker = aMarkerStart;
  }

  public LineMarker getEndMarker() {
    return endMarker;
  }

  public void setEndMarker(LineMarker aMarkerEnd) {
    if (aMarkerEnd == null) {
      throw new NullPointerException("End Marker can't be null!");
    }
    this.endMarker = aMarkerEnd;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check means a subclass with the same fields is never equal to a LineStyle.
    if (o == null || getClass() != o.getClass()) return false;

    LineStyle that = (LineStyle) o;

    if (Float.compare(that.strokeWidth, strokeWidth) != 0) return false;
    if (lineInterpolation != that.lineInterpolation) return false;
    if (strokeColor != null ? !strokeColor.equals(that.strokeColor) : that.strokeColor != null) return false;
    if (endMarker != that.endMarker) return false;
    return startMarker == that.startMarker;

  }

  @Override
  public int hashCode() {
    int result = strokeColor != null ? strokeColor.hashCode() : 0;
    // Each field is folded in with multiplier 31; the width adds its raw float bits, so 1.0f
    // contributes 0x3F800000.
    result = 31 * result + (strokeWidth != +0.0f ? Float.floatToIntBits(strokeWidth) : 0);
    result = 31 * result + (lineInterpolation != null ? lineInterpolation.hashCode() : 0);
    result = 31 * result + (startMarker != null ? startMarker.hashCode() : 0);
    result = 31 * result + (endMarker != null ? endMarker.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Unlike AreaStyle, this omits super.toString(), so equal line styles print the same text.
    String s = "type: line, " +
               "stroke: " + colorToString(getStrokeColor()) +
               ", stroke width: " + getStrokeWidth() +
               ", interpolation: " + getLineInterpolation().toString() +
               ", start marker: " + getStartMarker().toString() +
               ", end marker: " + getEndMarker().toString();
    return s;
  }
}
