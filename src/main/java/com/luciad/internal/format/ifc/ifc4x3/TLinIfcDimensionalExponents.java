/*
 * Records the powers of the seven SI base quantities that make up a unit's dimensions: length,
 * mass, time, electric current, thermodynamic temperature, amount of substance and luminous
 * intensity. For example, force in newtons is length 1, mass 1 and time -2, with zero for the
 * other four. A dimensionless ratio has all seven at zero. Each value is a boxed Integer stored as
 * given, so an exponent that was never set reads back as null rather than 0. A caller that wants
 * null treated as 0 must do that itself.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDimensionalExponents extends ALinIfc {

  private Integer lengthExponent;
  private Integer massExponent;
  /**
   * Negative values appear for quantities in a denominator, such as -2 here for acceleration.
   */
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

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDimensionalExponents(this);
  }

}
