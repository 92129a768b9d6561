package com.luciad.internal.lucy.addons.style;

import java.awt.Color;

/**
 * <p/>
 * Style for rendering areas.
 */
public class AreaStyle extends Style {
  /**
   * Initialised from StyleDefaults so a no-argument AreaStyle is always fully valid, with no null
   * fields.
   */
  private Color stroke = StyleDefaults.DEFAULT_STROKE;
  /**
   * Hard-coded 1.0f rather than DEFAULT_STROKE_WIDTH; both equal one today, so changing one
   * without the other splits the defaults.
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
   * Sets the stroke color. This determines how the outline is drawn.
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
   * Sets the interpolation method. This determines how the area is drawn.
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
   * Prints components as (r, g, b, a), with alpha last, unlike the ARGB hex form used by the
   * codec.
   */
  String colorToString(Color aColor) {
    return "(" + aColor.getRed() + ", " + aColor.getGreen() + ", " + aColor.getBlue() + ", " + aColor.getAlpha() + ")";
  }

  private AreaMode mode = StyleDefaults.DEFAULT_MODE;
  private Color fill = StyleDefaults.DEFAULT_FILL;

  /**
   * Constructs a basic AreaStyle, using default values.
   */
  public AreaStyle() {
  }

  /**
   * Create a new area style with the given values.
   *
   * @param aStroke        the stroke color.
   * @param aStrokeWidth   the stroke width.
   * @param aInterpolation the interpolation method.
   * @param aMode          the mode of the renderer.
   * @param aFill          the fill color.
   */
  public AreaStyle(Color aStroke, float aStrokeWidth, Interpolation aInterpolation, AreaMode aMode, Color aFill) {
    this.setStroke(aStroke);
    this.setStrokeWidth(aStrokeWidth);
    this.setInterpolation(aInterpolation);
    this.setMode(aMode);
    this.setFill(aFill);
  }

  /**
   * @return the area mode.
   */
  public AreaMode getMode() {
    return mode;
  }

  /**
   * Sets the area mode.
   *
   * @param aMode a non-null area mode.
   */
  public void setMode(AreaMode aMode) {
    if (aMode == null) {
      throw new NullPointerException("Mode can't be null!");
    }
    mode = aMode;
  }

  /**
   * @return the fill color.
   */
  public Color getFill() {
    return fill;
  }

  /**
   * Sets the fill color. This determines how the inside of the area is drawn.
   *
   * @param aFill the fill color.
   */
  public void setFill(Color aFill) {
    if (aFill == null) {
      throw new NullPointerException("Fill can't be null!");
    }
    fill = aFill;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AreaStyle that = (AreaStyle) o;

    // Float.compare treats NaN as equal to NaN and -0.0 as different from 0.0, keeping equals
    // consistent with hashCode's use of floatToIntBits.
    if (Float.compare(that.strokeWidth, strokeWidth) != 0) {
      return false;
    }
    if (interpolation != that.interpolation) {
      return false;
    }
    if (stroke != null ? !stroke.equals(that.stroke) : that.stroke != null) {
      return false;
    }
    if (fill != null ? !fill.equals(that.fill) : that.fill != null) {
      return false;
    }
    if (mode != that.mode) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = stroke != null ? stroke.hashCode() : 0;
    // Zero is hashed as 0 so +0.0 and the value 0 agree; -0.0 hashes differently, matching
    // Float.compare.
    result = 31 * result + (strokeWidth != +0.0f ? Float.floatToIntBits(strokeWidth) : 0);
    result = 31 * result + (interpolation != null ? interpolation.hashCode() : 0);
    result = 31 * result + (mode != null ? mode.hashCode() : 0);
    result = 31 * result + (fill != null ? fill.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Unlike LineStyle, this includes super.toString().
    return "type: area" + ", " +
        super.toString() + ", " +
        "stroke: " + colorToString(getStroke()) + ", " +
        "stroke width: " + getStrokeWidth() + ", " +
        "interpolation: " + getInterpolation().toString() + ", " +
        "mode: " + getMode().toString() + ", " +
        "fill: " + colorToString(getFill());
  }
}
