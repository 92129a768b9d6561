package com.luciad.internal.samples.decoder.ecdis.common.filter.columns;

import java.util.Objects;

/**
 * Base class for table columns.
 *
 * @param <T> type of the objects in the table
 */
public abstract class AbstractColumn<T> {

  private final Class columnClass;
  private final String name;

  /**
   * Both arguments are required; a null name or column class fails here with a
   * NullPointerException instead of later when the column is rendered.
   */
  public AbstractColumn(String aName, Class aColumnClass) {
    name = Objects.requireNonNull(aName);
    columnClass = Objects.requireNonNull(aColumnClass);
  }

  /**
   * Gets the value of this column from the given row object.
   *
   * @param aRowObject object of this row
   * @return value of the given row object for this column
   */
  public abstract Object getValue(T aRowObject);

  /**
   * Sets the value of this column on the given row object.
   *
   * @param value value to be set
   * @param aRowObject object to be changed according to the given value
   */
  public abstract void setValue(Object value, T aRowObject);

  public String getName() {
    return name;
  }

  /**
   * Raw class used by table code to pick a renderer; it is not checked against what getValue
   * actually returns.
   */
  public Class getColumnClass() {
    return columnClass;
  }
}
