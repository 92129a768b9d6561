/*
 * Immutable record of one feature-table column, tying a data property to a column name and a
 * ColumnType, and precomputing the double-quoted name for SQL text. Equality and hashing use only
 * the name, ignoring case, and the column type; the property is not compared.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.TLcdDataProperty;

/**
 * A column in a feature table.
 */
public final class FeatureColumn {
  private final TLcdDataProperty property;
  private final String name;
  private final ColumnType columnType;
  private final String quotedName;

  public FeatureColumn(TLcdDataProperty aProperty, String aName, ColumnType aColumnType) {
    property = aProperty;
    name = aName;
    // Built once, so that for example geom becomes "geom" in SQL.
    quotedName = "\"" + name + "\"";
    columnType = aColumnType;
  }

  public TLcdDataProperty getProperty() {
    return property;
  }

  public String getName() {
    return name;
  }

  public String getQuotedName() {
    return quotedName;
  }

  /**
   * Returns the column type of this column.
   *
   * @return the column type of this column.
   */
  public ColumnType getColumnType() {
    return columnType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    FeatureColumn that = (FeatureColumn) o;
    // Names that differ only in case are equal, so "Geom" and "GEOM" of the same type are the same
    // column.
    if (!name.equalsIgnoreCase(that.name)) return false;
    if (columnType != that.columnType) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Upper-casing before hashing gives case-variant names the same hash, which keeps hashCode
    // consistent with the case-insensitive equals.
    int result = name.toUpperCase().hashCode();
    result = 31 * result + columnType.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return name + " (" + columnType + ")";
  }

}
