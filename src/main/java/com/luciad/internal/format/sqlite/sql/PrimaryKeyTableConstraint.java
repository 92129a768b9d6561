/*
 * Holds a named primary key table constraint: its column names, stored as the given list, and its
 * conflict resolution detail.
 */
package com.luciad.internal.format.sqlite.sql;

import java.util.List;

/**
 * A primary key table constraint.
 **/
public class PrimaryKeyTableConstraint extends TableConstraint {

  private List<String> columnNames;
  private ConflictResolution detail;

  public PrimaryKeyTableConstraint(String aName, List<String> aColumnNames, ConflictResolution aDetail) {
    super(aName);
    this.columnNames = aColumnNames;
    this.detail = aDetail;
  }

  public List<String> getColumnNames() {
    return columnNames;
  }

  public ConflictResolution getDetail() {
    return this.detail;
  }
}
