package com.luciad.internal.lucy.addons.style;

import java.awt.Color;

/**
 * <p/>
 * Style for rendering lines.
 */
public class LineStyle extends Style {
  /**
   * Initialised from StyleDefaults so a no-argument LineStyle is always fully valid, with no null
   * fields.
   */
  private Color stroke = StyleDefaults.DEFAULT_STROKE;
  /**
   * Hard-coded 1.0f rather than DEFAULT_STROKE_WIDTH; both equal one today.
   */
  private float strokeWidth = 1.0f;
  private Interpolation interpolation = StyleDefaults.DEFAULT_INTERPOLATION;

  /**
   * @return the stroke color.
   */
  public Color getStroke() {
    return stroke;
  }

  /**
   * Sets the stroke color. This determines how the line is drawn.
   *
   * @param aColor a not-null color.
   */
  public void setStroke(Color aColor) {
    if (aColor == null) {
      throw new NullPointerException("Stroke can't be null!");
    }
    stroke = aColor;
  }

  /**
   * @return the stroke width.
   */
  public float getStrokeWidth() {
    return strokeWidth;
  }

  /**
   * Sets the stroke width. This determines the lines width of the rendering.
   *
   * @param aStrokeWidth a float greater then zero.
   */
  public void setStrokeWidth(float aStrokeWidth) {
    // Also rejects 0 and negatives; NaN passes this check because NaN <= 0 is false.
    if (aStrokeWidth <= 0) {
      throw new IllegalArgumentException("Stroke width should be greater then zero!");
    }
    strokeWidth = aStrokeWidth;
  }

  /**
   * @return the interpolation method.
   */
  public Interpolation getInterpolation() {
    return interpolation;
  }

  /**
   * Sets the interpolation method. This determines how the line is drawn.
   *
   * @param aId a not-null interpolation method.
   */
  public void setInterpolation(Interpolation aId) {
    if (aId == null) {
      throw new NullPointerException("Interpolation can't be null!");
    }
    interpolation = aId;
  }

  /**
   * Prints components as (r, g, b, a), with alpha last.
   */
  String colorToString(Color aColor) {
    return "(" + aColor.getRed() + ", " + aColor.getGreen() + ", " + aColor.getBlue() + ", " + aColor.getAlpha() + ")";
  }

  private MarkerType startMarker = StyleDefaults.DEFAULT_START_MARKER;
  private MarkerType endMarker = StyleDefaults.DEFAULT_END_MARKER;

  public LineStyle() {
  }

  /**
   * Create a new line style with the given values.
   *
   * @param aStroke        the stroke.
   * @param aStrokeWidth   the stroke width.
   * @param aInterpolation the interpolation.
   * @param aStartMarker   the marker to draw on the start point.
   * @param aEndMarker     the marker to draw on the end point.
   */
  public LineStyle(Color aStroke, float aStrokeWidth, Interpolation aInterpolation, MarkerType aStartMarker, MarkerType aEndMarker) {
    this.setStroke(aStroke);
    this.setStrokeWidth(aStrokeWidth);
    this.setInterpolation(aInterpolation);
    this.setStartMarker(aStartMarker);
    this.setEndMarker(aEndMarker);
  }

  /**
   * @return the marker to be drawn at the start of the geometry.
   */
  public MarkerType getStartMarker() {
    return startMarker;
  }

  /**
   * Sets the marker to be drawn at the start of the line.
   *
   * @param aStartMarker a marker.
   */
  public void setStartMarker(MarkerType aStartMarker) {
    if (aStartMarker == null) {
      throw new NullPointerException("Start Marker can't be null!");
    }
    startMarker = aStartMarker;
  }

  /**
   * @return the marker to be drawn at the end of the geometry.
   */
  public MarkerType getEndMarker() {
    return endMarker;
  }

  /**
   * Sets the marker to be drawn at the end of the line.
   *
   * @param aEndMarker a marker.
   */
  public void setEndMarker(MarkerType aEndMarker) {
    if (aEndMarker == null) {
      throw new NullPointerException("End Marker can't be null!");
    }
    endMarker = aEndMarker;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    LineStyle lineStyle = (LineStyle) o;

    // Float.compare keeps equals consistent with the floatToIntBits-based hashCode, including for
    // NaN.
    if (Float.compare(lineStyle.strokeWidth, strokeWidth) != 0) {
      return false;
    }
    if (interpolation != lineStyle.interpolation) {
      return false;
    }
    if (stroke != null ? !stroke.equals(lineStyle.stroke) : lineStyle.stroke != null) {
      return false;
    }
    if (endMarker != lineStyle.endMarker) {
      return false;
    }
    if (startMarker != lineStyle.startMarker) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = stroke != null ? stroke.hashCode() : 0;
    result = 31 * result + (strokeWidth != +0.0f ? Float.floatToIntBits(strokeWidth) : 0);
    result = 31 * result + (interpolation != null ? interpolation.hashCode() : 0);
    result = 31 * result + (startMarker != null ? startMarker.hashCode() : 0);
    result = 31 * result + (endMarker != null ? endMarker.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Unlike AreaStyle, super.toString() is not included.
    return "type: line" + ", " +
        "stroke: " + colorToString(getStroke()) + ", " +
        "stroke width: " + getStrokeWidth() + ", " +
        "interpolation: " + getInterpolation().toString() + ", " +
        "start marker: " + getStartMarker().toString() + ", " +
        "end marker: " + getEndMarker().toString();
  }
}
