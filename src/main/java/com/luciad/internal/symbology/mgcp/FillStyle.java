/*
 * Two fill kinds, written to JSON as their constant names.
 */
package com.luciad.internal.symbology.mgcp;

import com.fasterxml.jackson.annotation.JsonValue;

public enum FillStyle {
  SOLID, PATTERN;

  @JsonValue
  @Override
  public String toString() {
    return super.name();
  }
}
