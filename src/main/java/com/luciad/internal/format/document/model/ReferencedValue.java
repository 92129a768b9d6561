/*
 * Pairs a reference string with a numeric value. The value is a boxed Double, so null means it is
 * absent.
 */
package com.luciad.internal.format.document.model;

public class ReferencedValue {

  private String reference;
  private Double value;

  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public Double getValue() {
    return value;
  }

  public void setValue(Double value) {
    this.value = value;
  }
}
