/*
 * Holds seven integer exponents, one per base quantity, which together give the physical dimension
 * of a unit. Each getter and setter pair reads or writes only its own field, and accept passes the
 * whole object to visitIfcDimensionalExponents.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDimensionalExponents extends ALinIfc {

  /**
   * Every exponent is a boxed Integer that stays null until it is set, so readers must handle null
   * separately from 0; unboxing a null into an int throws NullPointerException. For example, a
   * speed-like dimension would set length to 1, time to -1 and the other five to 0.
   */
  private Integer lengthExponent;
  private Integer massExponent;
  private Integer timeExponent;
  private Integer electricCurrentExponent;
  private Integer thermodynamicTemperatureExponent;
  private Integer amountOfSubstanceExponent;
  private Integer luminousIntensityExponent;

  public Integer getLengthExponent() {
    return lengthExponent;
  }

  public void setLengthExponent(Integer aLengthExponent) {
    lengthExponent = aLengthExponent;
  }

  public Integer getMassExponent() {
    return massExponent;
  }

  public void setMassExponent(Integer aMassExponent) {
    massExponent = aMassExponent;
  }

  public Integer getTimeExponent() {
    return timeExponent;
  }

  public void setTimeExponent(Integer aTimeExponent) {
    timeExponent = aTimeExponent;
  }

  public Integer getElectricCurrentExponent() {
    return electricCurrentExponent;
  }

  public void setElectricCurrentExponent(Integer aElectricCurrentExponent) {
    electricCurrentExponent = aElectricCurrentExponent;
  }

  public Integer getThermodynamicTemperatureExponent() {
    return thermodynamicTemperatureExponent;
  }

  public void setThermodynamicTemperatureExponent(Integer aThermodynamicTemperatureExponent) {
    thermodynamicTemperatureExponent = aThermodynamicTemperatureExponent;
  }

  public Integer getAmountOfSubstanceExponent() {
    return amountOfSubstanceExponent;
  }

  public void setAmountOfSubstanceExponent(Integer aAmountOfSubstanceExponent) {
    amountOfSubstanceExponent = aAmountOfSubstanceExponent;
  }

  public Integer getLuminousIntensityExponent() {
    return luminousIntensityExponent;
  }

  public void setLuminousIntensityExponent(Integer aLuminousIntensityExponent) {
    luminousIntensityExponent = aLuminousIntensityExponent;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDimensionalExponents(this);
  }
}
