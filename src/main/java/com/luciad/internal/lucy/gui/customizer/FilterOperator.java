package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.util.language.Language;

/**
 * Defines the available filter operators.
 */
public enum FilterOperator {
  /**
   * The constructor flags are, in order, multiValue, ordered and allowsEmpty. Only the two IN
   * operators take several values.
   */
  IN(Language.getString("in"), Language.getString("val*1; value2"), true, false, false),
  NOT_IN(Language.getString("not in"), Language.getString("val*1; value2"), true, false, false),
  /**
   * Only the equality operators accept an empty value.
   */
  EQUAL(Language.getString("equal to"), Language.getString("value or empty"), false, false, true),
  NOT_EQUAL(Language.getString("not equal to"), Language.getString("value or empty"), false, false, true),
  /**
   * The comparison operators are the only ordered ones. They have no hint, so getHint returns an
   * empty string for them.
   */
  GREATER_THAN(Language.getString("greater than"), null, false, true, false),
  LESS_THAN(Language.getString("less than"), null, false, true, false),
  GREATER_OR_EQUAL_THAN(Language.getString("greater or equal"), null, false, true, false),
  LESS_OR_EQUAL_THAN(Language.getString("less or equal"), null, false, true, false);

  private final boolean multiValue;
  private final boolean ordered;
  private final String displayName;
  private final String hint;
  private final boolean allowsEmpty;

  FilterOperator(String displayName, String hint, boolean multiValue, boolean ordered, boolean allowsEmpty) {
    this.displayName = displayName;
    this.hint = hint;
    this.multiValue = multiValue;
    this.ordered = ordered;
    this.allowsEmpty = allowsEmpty;
  }

  /**
   * Returns the hint, or an empty string if there is none.
   */
  public String getHint() {
    return hint != null ? hint : "";
  }

  /**
   * Returns true if the operator works with a list of values.
   */
  public boolean isMultiValue() {
    return multiValue;
  }

  /**
   * Returns true if the operator compares ordered values.
   */
  public boolean isOrdered() {
    return ordered;
  }

  /**
   * Returns the display name.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Returns the display name.
   */
  @Override
  public String toString() {
    return getDisplayName();
  }

  /**
   * Returns true if this filter operator supports empty values.
   */
  public boolean isEmptyAllowed() {
    return allowsEmpty;
  }

}
