/*
 * Mutable holder for a reference string, a ParamPair and an array of doubles. TechniqueBase holds
 * four of these.
 */
package com.luciad.internal.format.document.model;

public class FloatSource {

  private String reference;
  private ParamPair pair;
  private double[] values;

  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public ParamPair getPair() {
    return pair;
  }

  public void setPair(ParamPair pair) {
    this.pair = pair;
  }

  public double[] getValues() {
    return values;
  }

  /**
   * Keeps the caller's array rather than a copy, so later changes to that array show through
   * getValues.
   */
  public void setValues(double[] values) {
    this.values = values;
  }
}
