/*
 * Value type for a validity code, with four predefined constants and a lookup map from code to
 * constant; two instances are equal when their classes match exactly and their codes are equal.
 */
package com.luciad.internal.ogc.wfs.common.model;

import java.util.HashMap;
import java.util.Map;

public class ValidityStatus {

  public static final ValidityStatus VALID = new ValidityStatus("valid");
  public static final ValidityStatus SUPERSEDED = new ValidityStatus("superseded");
  public static final ValidityStatus RETIRED = new ValidityStatus("retired");
  public static final ValidityStatus FUTURE = new ValidityStatus("future");

  private final String code;

  /**
   * The constructor is public, so codes beyond the four constants can exist; a null code makes
   * hashCode and equals throw NullPointerException.
   */
  public ValidityStatus(String aCode) {
    code = aCode;
  }

  public String getCode() {
    return code;
  }

  @Override
  public String toString() {
    return code;
  }

  @Override
  public int hashCode() {
    return code.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o.getClass() != getClass()) return false;
    ValidityStatus other = (ValidityStatus) o;
    return code.equals(other.code);
  }

  public static Map<String, ValidityStatus> mapByCode() {
    // A new map is built on each call, so callers may change it without affecting later calls.
    Map<String, ValidityStatus> inverse = new HashMap<String, ValidityStatus>();
    inverse.put(VALID.getCode(), VALID);
    inverse.put(SUPERSEDED.getCode(), SUPERSEDED);
    inverse.put(RETIRED.getCode(), RETIRED);
    inverse.put(FUTURE.getCode(), FUTURE);
    return inverse;
  }
}
