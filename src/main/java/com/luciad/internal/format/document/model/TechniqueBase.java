/*
 * Shared base of the empty technique subclasses held by Image. It carries four FloatSource slots
 * and one ReferencedValue, each with a plain getter and setter. Every field is null until it is
 * set.
 */
package com.luciad.internal.format.document.model;

public abstract class TechniqueBase {

  private FloatSource inputSource;
  private FloatSource outputSource;
  private FloatSource tangentSource;
  private FloatSource inTangentSource;
  /**
   * Unlike the four sources, this holds a single optional number with its reference string.
   */
  private ReferencedValue referenceValue;

  public FloatSource getOutputSource() {
    return outputSource;
  }

  public void setOutputSource(FloatSource outputSource) {
    this.outputSource = outputSource;
  }

  public FloatSource getTangentSource() {
    return tangentSource;
  }

  public void setTangentSource(FloatSource tangentSource) {
    this.tangentSource = tangentSource;
  }

  public FloatSource getInputSource() {
    return inputSource;
  }

  public void setInputSource(FloatSource inputSource) {
    this.inputSource = inputSource;
  }

  public ReferencedValue getReferenceValue() {
    return referenceValue;
  }

  public void setReferenceValue(ReferencedValue referenceValue) {
    this.referenceValue = referenceValue;
  }

  public FloatSource getInTangentSource() {
    return inTangentSource;
  }

  public void setInTangentSource(FloatSource inTangentSource) {
    this.inTangentSource = inTangentSource;
  }
}
