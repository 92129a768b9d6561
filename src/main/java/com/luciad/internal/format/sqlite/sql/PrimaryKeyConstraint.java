/*
 * Adds the PRIMARY KEY sort order to the optional name. The order is kept as the text passed, so
 * readers compare it as a string.
 */
package com.luciad.internal.format.sqlite.sql;

/**
 * The PRIMARY KEY constraint of a column, with its sort order; no reader needs the conflict clause
 * or the AUTOINCREMENT flag that its makers pass, so they are not kept.
 */
public class PrimaryKeyConstraint extends ColumnConstraint {

  private final String order;

  public PrimaryKeyConstraint(String aName, String aOrder, ConflictResolution aConflictResolution, boolean aAutoIncrement) {
    super(aName);
    order = aOrder;
  }

  public String getOrder() {
    return order;
  }
}
