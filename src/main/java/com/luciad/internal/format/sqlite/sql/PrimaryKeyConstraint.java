package com.luciad.internal.format.sqlite.sql;

/**
 * The PRIMARY KEY constraint of a column: its sort order, conflict clause and AUTOINCREMENT flag.
 */
public class PrimaryKeyConstraint extends ColumnConstraint {

  private final String order;
  private final ConflictResolution conflictResolution;
  private final boolean autoIncrement;

  public PrimaryKeyConstraint(String aName, String aOrder, ConflictResolution aConflictResolution, boolean aAutoIncrement) {
    super(aName);
    order = aOrder;
    conflictResolution = aConflictResolution;
    autoIncrement = aAutoIncrement;
  }

  public String getOrder() {
    return order;
  }

  public ConflictResolution getConflictResolution() {
    return conflictResolution;
  }

  public boolean isAutoIncrement() {
    return autoIncrement;
  }
}
