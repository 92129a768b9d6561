/*
 * Enumeration of two result types, "results" and "hits", with text conversion in both directions.
 */
package com.luciad.internal.ogc.wfs.common.model;

public enum ResultType2 {
  RESULTS("results"),
  HITS("hits"),
;

  private String text;

  private ResultType2(String text) {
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
   * A null input gives null. Otherwise the text must match exactly: "hits" gives HITS, while
   * "Hits" throws IllegalArgumentException.
   */
  public static ResultType2 fromValue(String value) {
    if (value == null) {
      return null;
    } else {
      ResultType2[] allValues = values();
      ResultType2[] candidates = allValues;
      int count = allValues.length;

      for (int index = 0; index < count; ++index) {
        ResultType2 candidate = candidates[index];
        if (candidate.value().equals(value)) {
          return candidate;
        }
      }

      throw new IllegalArgumentException(value + " is not in the expected range of values as declared in the xsd.");
    }
  }

  /**
   * Unlike fromValue, a null argument here throws NullPointerException.
   */
  public static String stringOf(ResultType2 value) {
    return value.value();
  }
}
