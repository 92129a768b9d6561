/*
 * Marks a column as NOT NULL, passing only the optional constraint name on to ColumnConstraint.
 */
package com.luciad.internal.format.sqlite.sql;

/**
 * The NOT NULL constraint of a column.
 */
public class NotNullConstraint extends ColumnConstraint {

  public NotNullConstraint(String aName, ConflictResolution aConflictResolution) {
    super(aName);
  }
}
