package com.luciad.internal.format.sqlite.sql;

/**
 * The NOT NULL constraint of a column.
 */
public class NotNullConstraint extends ColumnConstraint {

  private final ConflictResolution conflictResolution;

  public NotNullConstraint(String aName, ConflictResolution aConflictResolution) {
    super(aName);
    conflictResolution = aConflictResolution;
  }

  public ConflictResolution getConflictResolution() {
    return conflictResolution;
  }
}
