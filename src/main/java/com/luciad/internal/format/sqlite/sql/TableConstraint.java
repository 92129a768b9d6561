/*
 * Base of the constraints that span several columns. It holds only the optional name, which is set
 * once through the protected constructor.
 */
package com.luciad.internal.format.sqlite.sql;

/**
 * A constraint of an SQLite table definition that spans columns, optionally named.
 */
public abstract class TableConstraint {

  private final String name;

  protected TableConstraint(String aName) {
    name = aName;
  }

  /**
   * The constraint's name, or null when it has none.
   */
  public String getName() {
    return name;
  }
}
