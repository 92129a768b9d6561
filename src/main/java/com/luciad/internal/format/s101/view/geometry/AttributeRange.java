/*
 * Immutable string pair set by LabelAttributes.setSingle; addCondition copies both parts unchanged
 * into each new condition.
 */
package com.luciad.internal.format.s101.view.geometry;

final class AttributeRange {
  private final String first;
  private final String second;

  public AttributeRange(String first, String second) {
    this.first = first;
    this.second = second;
  }

  public String getFirst() {
    return first;
  }

  public String getSecond() {
    return second;
  }
}
