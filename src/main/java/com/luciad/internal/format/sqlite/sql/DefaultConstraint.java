/*
 * Adds the default value text to the optional name. The text is kept exactly as passed and is
 * never parsed or evaluated here.
 */
package com.luciad.internal.format.sqlite.sql;

/**
 * The DEFAULT constraint of a column: the default value as SQL text, null when the column has no
 * default.
 */
public class DefaultConstraint extends ColumnConstraint {

  private final String value;

  public DefaultConstraint(String aName, String aValue) {
    super(aName);
    value = aValue;
  }

  public String getValue() {
    return value;
  }
}
