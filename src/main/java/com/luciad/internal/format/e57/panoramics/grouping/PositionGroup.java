/*
 * Group of elements collected around one position. Membership is a contains test on the element
 * collection, while ordering sorts by the X of the position, then Y, then Z.
 */
package com.luciad.internal.format.e57.panoramics.grouping;

import com.luciad.shape.ILcdPoint;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

final class PositionGroup implements Group, Comparable<PositionGroup> {

  private static final Comparator<ILcdPoint> POSITION_ORDER =
      Comparator.comparingDouble(ILcdPoint::getX)
                .thenComparingDouble(ILcdPoint::getY)
                .thenComparingDouble(ILcdPoint::getZ);

  private final ILcdPoint position;
  private final Collection<?> elements;

  public PositionGroup(ILcdPoint position, Collection<?> elements) {
    this.position = position;
    this.elements = elements;
  }

  @Override
  public boolean matches(Object att) {
    // Uses the contains of the collection, so membership follows the equals of the elements.
    return elements.contains(att);
  }

  @Override
  public String toString() {
    // An English locale with grouping off gives text such as 1234.5_2_0 for position (1234.5, 2,
    // 0), whatever the default locale is.
    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
    numberFormat.setGroupingUsed(false);
    return numberFormat.format(position.getX()) + "_" + numberFormat.format(position.getY()) + "_" + numberFormat.format(position.getZ());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PositionGroup that = (PositionGroup) o;
    return Objects.equals(position, that.position) &&
        Objects.equals(elements, that.elements);
  }

  @Override
  public int hashCode() {
    // Hashes only the position; groups that are equal also share the position, so this stays
    // consistent with equals.
    return Objects.hashCode(position);
  }

  public int comparePositions(PositionGroup other) {
    return POSITION_ORDER.compare(position, other.position);
  }

  @Override
  public int compareTo(PositionGroup o) {
    return comparePositions(o);
  }
}
