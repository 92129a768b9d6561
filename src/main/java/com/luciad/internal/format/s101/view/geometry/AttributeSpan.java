/*
 * Immutable string pair set by LabelAttributes.setSecond; addCondition appends each part to the
 * matching AttributePair part.
 */
package com.luciad.internal.format.s101.view.geometry;

final class AttributeSpan {
  private final String first;
  private final String second;

  public AttributeSpan(String first, String second) {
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
