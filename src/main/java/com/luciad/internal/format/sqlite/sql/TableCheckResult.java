package com.luciad.internal.format.sqlite.sql;

import com.luciad.internal.format.sqlite.featuredb.ColumnType;

import java.util.Map;

/**
 * The result of a table check.
 **/
public class TableCheckResult {

  /**
   * Type of table: plain sql table
   */
  public static final int TYPE_PLAIN = 0;
  /**
   * Type of table: spatial table
   */
  public static final int TYPE_SPATIAL = 1;
  /**
   * Type of table: temporary
   */
  public static final int TYPE_TEMP = 2;

  private Map<String, ColumnType> columnTypes;
  private Map<String, String> columnNames;
  private int kind;

  /**
   * With this constructor both column maps stay null. The kind is not checked against the TYPE_
   * constants.
   */
  public TableCheckResult(int aKind) {
    kind = aKind;
  }

  public TableCheckResult(int aKind, Map<String, ColumnType> pColumnTypes, Map<String, String> aColumnNames) {
    this(aKind);
    // Both maps are kept and returned without copying.
    this.columnTypes = pColumnTypes;
    this.columnNames = aColumnNames;
  }

  public int getKind() {
    return kind;
  }

  /**
   * Retrieves the column types per column.
   */
  public Map<String, ColumnType> getColumnTypes() {
    return columnTypes;
  }

  /**
   * Retrieves the map of column names.
   */
  public Map<String, String> getColumnNames() {
    return columnNames;
  }
}
