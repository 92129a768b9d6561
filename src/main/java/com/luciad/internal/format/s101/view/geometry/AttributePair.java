/*
 * Immutable string pair that LabelAttributes.setFirst builds; addCondition joins its parts with an
 * AttributeSpan's parts.
 */
package com.luciad.internal.format.s101.view.geometry;

final class AttributePair {
  private final String first;
  private final String second;

  public AttributePair(String first, String second) {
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
