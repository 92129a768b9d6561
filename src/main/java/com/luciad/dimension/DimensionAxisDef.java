package com.luciad.dimension;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.util.Date;

/**
 * <p>The definition of an axis such as <code>Elevation(m)</code>, <code>Time(ms)</code> or <code>Quality index</code>.</p>
 *
 * <p>An axis has its own {@link Class type}, {@link Unit unit} (optional) and {@link #getDisplayName() display name} (never null).</p>
 *
 * <p>This class is immutable.</p>
 */
public final class DimensionAxisDef<T> {

  /**
   * Time axis of java.util.Date values without a unit.
   */
  public static final DimensionAxisDef<Date> TIME = DimensionAxisDef.<Date>builder()
                                                                    .setType(Date.class)
                                                                    .setDisplayName("Time")
                                                                    .setUnit(null)
                                                                    .build();

  private static final String UNKNOWN_DISPLAY_NAME = "Unknown";

  private final Class<T> type;
  private final ILcdISO19103UnitOfMeasure unit;
  private final String displayName;
  private final boolean positive;

  DimensionAxisDef(AxisBuilder<T> aBuilder) {
    type = aBuilder.type;
    unit = aBuilder.unit;
    // Falls back to the unit's name when no name was given. The name stays null if there is
    // neither, and getDisplayName then returns "Unknown".
    if (aBuilder.displayName == null && unit != null) {
      displayName = unit.getUOMName();
    } else {
      displayName = aBuilder.displayName;
    }
    positive = aBuilder.positive;
  }

  public Class<T> getType() {
    return type;
  }

  public ILcdISO19103UnitOfMeasure getUnit() {
    return unit;
  }

  public String getDisplayName() {
    return displayName == null ? UNKNOWN_DISPLAY_NAME : displayName;
  }

  /**
   * Returns {@code true} when the values on this axis can be considered positive.
   * This is {@code true} unless set otherwise on the builder.
   *
   * @return {@code true} when the values on this axis can be considered positive.
   * @see #builder()
   */
  public boolean isPositive() {
    return positive;
  }

  /**
   * A new builder instance for property {@link AxisBuilder}.
   *
   * @param <T> See {@link DimensionAxisDef DimensionAxisDef}.
   * @return A new builder instance for property {@link AxisBuilder}.
   */
  public static <T> AxisBuilder<T> builder() {
    return new AxisBuilder<T>();
  }

  /**
   * Converts this axis into a new builder.
   *
   * @return A new builder containing all the properties of this instance.
   */
  public AxisBuilder<T> toBuilder() {
    return DimensionAxisDef.<T>builder().from(this);
  }

  @Override
  public String toString() {
    String displayName = getDisplayName();
    final int length = displayName.length();
    // For TIME this gives "Time (+java.util.Date)": the name, the sign, then the unit symbol or
    // else the type name.
    StringBuilder sb = new StringBuilder(length + 20);
    sb.append(displayName)
      .append(" (")
      .append(positive ? '+' : '-');

    if (unit != null) {
      sb.append(unit.getUOMSymbol());
    } else if (type != null) {
      sb.append(type.getName());
    }
    sb.append(')').trimToSize();

    return sb.toString();
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    DimensionAxisDef<?> that = (DimensionAxisDef<?>) aObject;
    // Compares the stored name, not getDisplayName(), so a null name and "Unknown" are unequal.
    if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null) {
      return false;
    }
    // type is never null because AxisBuilder.build rejects it.
    if (!type.equals(that.type)) {
      return false;
    }
    if (unit != null ? !unit.equals(that.unit) : that.unit != null) {
      return false;
    }
    if (positive != that.positive) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same four fields as equals so equal axes hash alike.
    return 31 * (31 * (31 * type.hashCode() +
                       (unit != null ? unit.hashCode() : 0)) +
                       (displayName != null ? displayName.hashCode() : 0)) + (positive ? 1 : 0);
  }
}
