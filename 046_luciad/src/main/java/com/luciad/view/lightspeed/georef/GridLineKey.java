/*
 * Identifies one grid line by its category and exact numeric position, so it can serve as a key in
 * hash-based collections.
 */
package com.luciad.view.lightspeed.georef;

import java.util.Objects;

class GridLineKey {
  private final GridLineCategory category;
  private final double lineValue;

  public GridLineKey(GridLineCategory pCategory, double pLineValue) {
    category = pCategory;
    lineValue = pLineValue;
  }

  public GridLineCategory getCategory() {
    return category;
  }

  public double getLineValue() {
    return lineValue;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    GridLineKey that = (GridLineKey) o;
    // Double.compare treats NaN as equal to NaN and keeps 0.0 and -0.0 apart, which matches how
    // Objects.hash hashes the boxed double.
    return Double.compare(that.lineValue, lineValue) == 0 &&
           category == that.category;
  }

  @Override
  public int hashCode() {
    return Objects.hash(category, lineValue);
  }

  @Override
  public String toString() {
    return category.toString() + "_" + lineValue;
  }
}
