/*
 * Wraps one code-list string as a value object. A null code is refused at construction, and two
 * codes are equal exactly when their strings are, so they work as map keys and set members.
 * toString returns the bare string.
 */
package com.luciad.format.aixm51.model;

import java.util.Objects;

/**
 * A value of an AIXM 5.1 code list (the Code... types of the schema), such as the type of a navaid
 * ("VOR_DME") or of an airspace ("CTR").
 */
public final class TLcdAIXM51Code {

  private final String fCode;

  public TLcdAIXM51Code(String aCode) {
    fCode = Objects.requireNonNull(aCode);
  }

  public String getCode() {
    return fCode;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof TLcdAIXM51Code && fCode.equals(((TLcdAIXM51Code) aObject).fCode);
  }

  @Override
  public int hashCode() {
    return fCode.hashCode();
  }

  @Override
  public String toString() {
    return fCode;
  }
}
