/*
 * Holds a scale and elevation mode copied from a builder, with z-order fixed at 0 and an opaque
 * style; equals and hashCode add both fields to the base style's state.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

public abstract class AbstractSizedStyle extends ALspStyle implements ILspWorldElevationStyle {


  private final float scale;
  private final ElevationMode elevationMode;

  AbstractSizedStyle(BaseStyleBuilder builder) {
    super(0); // the z-order is always 0
    this.scale = builder.scale;
    this.elevationMode = builder.elevationMode;
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

  /**
   * Returns the scale of the style.
   */
  public float getScale() {
    return this.scale;
  }

  @Override
  public ElevationMode getElevationMode() {
    return this.elevationMode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes means two different subclasses never compare equal, even when their
    // scale and mode match.
    if (o == null || getClass() != o.getClass()) return false;

    AbstractSizedStyle that = (AbstractSizedStyle) o;

    if (!super.equals(o)) return false;
    // Float.compare treats NaN as equal to NaN but tells 0.0f from -0.0f, which matches the
    // bit-based hash below.
    if (Float.compare(that.scale, this.scale) != 0) return false;
    if (elevationMode != that.elevationMode) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (this.scale != 0.0f ? Float.floatToIntBits(this.scale) : 0);
    result = 31 * result + this.elevationMode.hashCode();
    return result;
  }
}
