/*
 * Base of the per-column constraints. It holds only the optional name, which subclasses pass up
 * through the protected constructor and which cannot change afterwards.
 */
package com.luciad.internal.format.sqlite.sql;

/**
 * A constraint of one column of an SQLite table definition, optionally named.
 */
public abstract class ColumnConstraint {

  private final String name;

  protected ColumnConstraint(String aName) {
    name = aName;
  }

  /**
   * The constraint's name, or null when it has none.
   */
  public String getName() {
    return name;
  }
}
