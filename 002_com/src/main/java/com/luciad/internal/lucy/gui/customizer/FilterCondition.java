package com.luciad.internal.lucy.gui.customizer;

import com.luciad.ogc.filter.model.FilterProperty;

/**
 * Represents a single condition of the filter.
 */
final class FilterCondition {

  /**
   * The property on which the filter condition is applied.
   */
  public final FilterProperty property;

  /**
   * The operator of the filter.
   */
  public final FilterOperator operator;

  /**
   * The value of the filter.
   */
  public final Object value;

  /**
   * The fields cannot be reassigned after construction. No argument is checked for null.
   */
  FilterCondition(FilterProperty aProperty, FilterOperator aOperator, Object aValue) {
    property = aProperty;
    operator = aOperator;
    value = aValue;
  }
}
