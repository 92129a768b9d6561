package com.luciad.dimension;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * <p>Builds a {@link DimensionAxisDef} object in a step-wise and typesafe manner.</p>
 *
 * <p>This class is <b>not</b> thread-safe.</p>
 */
public final class AxisBuilder<T> {

  Class<T> type;
  ILcdISO19103UnitOfMeasure unit;
  String displayName;
  /**
   * Axes are positive unless setPositive(false) is called.
   */
  boolean positive = true;

  AxisBuilder() {
  }

  public AxisBuilder<T> setType(Class<T> aType) {
    type = aType;
    return this;
  }

  public AxisBuilder<T> setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
    return this;
  }

  public AxisBuilder<T> setUnit(ILcdISO19103UnitOfMeasure aUnit) {
    unit = aUnit;
    return this;
  }

  /**
   * Set whether this axis value can be considered positive.
   * @param aPositive {@code true} if the axis value can be considered positive. Default value is {@code true}.
   * @return This builder.
   */
  @SuppressWarnings("UnusedReturnValue")
  public AxisBuilder<T> setPositive(boolean aPositive) {
    positive = aPositive;
    return this;
  }

  public AxisBuilder<T> from(DimensionAxisDef<T> aAxis) {
    // getDisplayName() is never null, so a copy of an unnamed axis stores "Unknown" instead of
    // null.
    displayName = aAxis.getDisplayName();
    type = aAxis.getType();
    unit = aAxis.getUnit();
    positive = aAxis.isPositive();
    return this;
  }

  public DimensionAxisDef<T> build() {
    // Only the type is required; unit and display name may stay null.
    if (type == null) {
      throw new IllegalStateException("No type set. Call type() first.");
    }
    return new DimensionAxisDef<T>(this);
  }
}
