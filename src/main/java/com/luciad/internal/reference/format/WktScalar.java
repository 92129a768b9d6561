/*
 * Leaf WKT parameter holding one token's text, along with its offset in the parsed text.
 */
package com.luciad.internal.reference.format;

class WktScalar extends WktNode {

  private final String value;

  WktScalar(String value, int offset) {
    super(offset);
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
