/*
 * Enumeration of four transaction actions with their XML text forms. AbstractEditAction falls back
 * to REPLACE through fromValue("replace") when no mode is stored.
 */
package com.luciad.internal.ogc.wfs.common.model;

public enum TransactionAction {
  REPLACE("replace"),
  INSERT_BEFORE("insertBefore"),
  INSERT_AFTER("insertAfter"),
  REMOVE("remove"),
;

  private String text;

  private TransactionAction(String text) {
    this.text = text;
  }

  public String value() {
    return this.text;
  }

  @Override
  public String toString() {
    return this.text.toString();
  }

  /**
   * The match is exact and case-sensitive. "insertAfter" gives INSERT_AFTER, "insertafter" throws
   * IllegalArgumentException, and null gives null.
   */
  public static TransactionAction fromValue(String value) {
    if (value == null) {
      return null;
    } else {
      TransactionAction[] allValues = values();
      TransactionAction[] candidates = allValues;
      int count = allValues.length;

      for (int index = 0; index < count; ++index) {
        TransactionAction candidate = candidates[index];
        if (candidate.value().equals(value)) {
          return candidate;
        }
      }

      throw new IllegalArgumentException(value + " is not in the expected range of values as declared in the xsd.");
    }
  }

  /**
   * A null argument throws NullPointerException.
   */
  public static String stringOf(TransactionAction value) {
    return value.value();
  }
}
