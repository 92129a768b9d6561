/*
 * Holds one parsed column: its name, its type text and its constraints. The constraint list is
 * stored as given, not copied, so later changes to it by the caller show through getConstraints.
 */
package com.luciad.internal.format.sqlite.sql;

import java.util.List;

/**
 * A column of an SQLite table definition: its name, declared SQL type and constraints.
 */
public class ColumnDefinition {

  private final String name;
  private final String type;
  private final List<ColumnConstraint> constraints;

  public ColumnDefinition(String aName, String aType, List<ColumnConstraint> aConstraints) {
    name = aName;
    type = aType;
    constraints = aConstraints;
  }

  public String getName() {
    return name;
  }

  /**
   * The declared SQL type, such as "INTEGER" or "VARCHAR(20)".
   */
  public String getType() {
    return type;
  }

  public List<ColumnConstraint> getConstraints() {
    return constraints;
  }
}
