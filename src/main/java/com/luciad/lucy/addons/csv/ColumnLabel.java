/*
 * Pairs a column index with its label for display. toString shows only the label, while equality
 * and hashing use both.
 */
package com.luciad.lucy.addons.csv;

/**
 * Wraps an index and its label.
 */
final class ColumnLabel {
  final int index;
  final String label;

  ColumnLabel(int index, String label) {
    this.index = index;
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ColumnLabel that = (ColumnLabel) o;

    // Two entries with the same label but different indices are not equal.
    if (index != that.index) return false;
    return label.equals(that.label);
  }

  @Override
  public int hashCode() {
    int result = index;
    result = 31 * result + label.hashCode();
    return result;
  }

}
