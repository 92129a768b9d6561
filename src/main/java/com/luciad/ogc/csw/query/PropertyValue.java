/*
 * Immutable holder of an int code, a double weight and a text, stored exactly as passed to the
 * constructor, without validation.
 */
package com.luciad.ogc.csw.query;

public class PropertyValue {

  private final int code;
  private final double weight;
  private final String text;

  public PropertyValue(int code, double weight, String text) {
    this.code = code;
    this.weight = weight;
    this.text = text;
  }

  public int getCode() {
    return code;
  }

  public double getWeight() {
    return weight;
  }

  public String getText() {
    return text;
  }

}
