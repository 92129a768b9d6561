/*
 * Enumeration of four resolve scopes, each tied to its lowercase text form. It converts both ways:
 * value and toString give the text, and fromValue finds the constant by an exact, case-sensitive
 * match.
 */
package com.luciad.internal.ogc.wfs.common.model;

public enum ResolveScope {
  LOCAL("local"),
  REMOTE("remote"),
  ALL("all"),
  NONE("none"),
;

  private String text;

  private ResolveScope(String text) {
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
   * Returns null for null and otherwise scans every constant. For example, "remote" yields REMOTE,
   * while "REMOTE" or "any" throws IllegalArgumentException.
   */
  public static ResolveScope fromValue(String value) {
    if (value == null) {
      return null;
    } else {
      ResolveScope[] allValues = values();
      ResolveScope[] candidates = allValues;
      int count = allValues.length;

      for (int index = 0; index < count; ++index) {
        ResolveScope candidate = candidates[index];
        if (candidate.value().equals(value)) {
          return candidate;
        }
      }

      throw new IllegalArgumentException(value + " is not in the expected range of values as declared in the xsd.");
    }
  }

  /**
   * Dereferences its argument, so a null scope throws NullPointerException instead of returning
   * null.
   */
  public static String stringOf(ResolveScope value) {
    return value.value();
  }
}
