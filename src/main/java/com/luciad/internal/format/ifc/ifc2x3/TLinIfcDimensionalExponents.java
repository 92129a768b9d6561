/*
 * Holds seven integer exponents, one for each base quantity named by the fields, as independent
 * get/set pairs, and routes visitors to its own visit method. Each field is a boxed Integer, so it
 * stays null until its setter is called, and null means the exponent was never given, which is not
 * the same as zero.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDimensionalExponents
 */

public class TLinIfcDimensionalExponents extends ALinIfc {

  // IfcDimensionalExponents attributes

  /**
   * (Number) LengthExponent
   */
  private Integer lengthExponent;

  /**
   * (Number) MassExponent
   */
  private Integer massExponent;

  /**
   * (Number) TimeExponent
   */
  private Integer timeExponent;

  /**
   * (Number) ElectricCurrentExponent
   */
  private Integer electricCurrentExponent;

  /**
   * (Number) ThermodynamicTemperatureExponent
   */
  private Integer thermodynamicTemperatureExponent;

  /**
   * (Number) AmountOfSubstanceExponent
   */
  private Integer amountOfSubstanceExponent;

  /**
   * (Number) LuminousIntensityExponent
   */
  private Integer luminousIntensityExponent;

  // IfcDimensionalExponents methods

  public Integer getLengthExponent() {
    // Returns the boxed value as stored; a caller that unboxes it into an int must check for null
    // first or it will get a NullPointerException.
    return this.lengthExponent;
  }

  /**
   * Accepts null, which puts the exponent back into the not-given state. No range check is made,
   * so negative values are stored as they are passed.
   */
  public void setLengthExponent(Integer aLengthExponent) {
    this.lengthExponent = aLengthExponent;
  }

  public Integer getMassExponent() {
    return this.massExponent;
  }

  public void setMassExponent(Integer aMassExponent) {
    this.massExponent = aMassExponent;
  }

  public Integer getTimeExponent() {
    return this.timeExponent;
  }

  public void setTimeExponent(Integer aTimeExponent) {
    this.timeExponent = aTimeExponent;
  }

  public Integer getElectricCurrentExponent() {
    return this.electricCurrentExponent;
  }

  public void setElectricCurrentExponent(Integer aElectricCurrentExponent) {
    this.electricCurrentExponent = aElectricCurrentExponent;
  }

  public Integer getThermodynamicTemperatureExponent() {
    return this.thermodynamicTemperatureExponent;
  }

  public void setThermodynamicTemperatureExponent(Integer aThermodynamicTemperatureExponent) {
    this.thermodynamicTemperatureExponent = aThermodynamicTemperatureExponent;
  }

  public Integer getAmountOfSubstanceExponent() {
    return this.amountOfSubstanceExponent;
  }

  public void setAmountOfSubstanceExponent(Integer aAmountOfSubstanceExponent) {
    this.amountOfSubstanceExponent = aAmountOfSubstanceExponent;
  }

  public Integer getLuminousIntensityExponent() {
    return this.luminousIntensityExponent;
  }

  public void setLuminousIntensityExponent(Integer aLuminousIntensityExponent) {
    this.luminousIntensityExponent = aLuminousIntensityExponent;
  }

  /**
   * Double dispatch: the visitor gets this object through the method written for this type, so
   * callers need no instanceof checks to process it.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDimensionalExponents(this);
  }

}
