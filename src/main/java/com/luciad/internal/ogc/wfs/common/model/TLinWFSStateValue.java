package com.luciad.internal.ogc.wfs.common.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A state value is identified only by its code. The constructor is public, so codes beyond the
 * four well-known ones can exist.
 */
public class TLinWFSStateValue {
  private final String code;

  public static final TLinWFSStateValue VALID = new TLinWFSStateValue("valid");
  public static final TLinWFSStateValue SUPERSEDED = new TLinWFSStateValue("superseded");
  public static final TLinWFSStateValue RETIRED = new TLinWFSStateValue("retired");
  public static final TLinWFSStateValue FUTURE = new TLinWFSStateValue("future");

  /**
   * Constructs a new {@link TLinWFSStateValue} object.
   * @param aCode the code.
   */
  public TLinWFSStateValue(String aCode) {
    code = aCode;
  }

  /**
   * Returns the code that identifies this state value.
   * @return the code.
   */
  public String getCode() {
    return code;
  }

  @Override
  public String toString() {
    return code;
  }

  /**
   * A null code makes hashCode and equals throw NullPointerException.
   */
  @Override
  public int hashCode() {
    return code.hashCode();
  }

  @Override
  public boolean equals(Object aOther) {
    if (aOther == null) {
      return false;
    }
    // The classes must match exactly, so a subclass instance never equals a TLinWFSStateValue with
    // the same code.
    if (aOther.getClass() != getClass()) {
      return false;
    }
    TLinWFSStateValue other = (TLinWFSStateValue) aOther;
    return code.equals(other.code);
  }

  /**
   * Returns a map of all well-known {@link TLinWFSStateValue}s, indexed on their
   * code.
   * @return all well-known state values.
   */
  public static Map<String, TLinWFSStateValue> getWellKnownValues() {
    Map<String, TLinWFSStateValue> result = new HashMap<String, TLinWFSStateValue>();
    result.put(VALID.getCode(), VALID);
    result.put(SUPERSEDED.getCode(), SUPERSEDED);
    result.put(RETIRED.getCode(), RETIRED);
    result.put(FUTURE.getCode(), FUTURE);
    return result;
  }
}
