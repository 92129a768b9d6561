/*
 * Holds mechanical material property values as plain mutable fields, each behind a getter and
 * setter pair, and joins visitor traversal through accept. Each field declared here starts as null
 * and stays null until its setter runs, so readers must treat every value as optional. Setters
 * store the reference they are given without copying, so a measure object shared with other code
 * is seen by both.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMechanicalMaterialProperties extends ALinIfcMaterialProperties {

  private TLinIfcDynamicViscosityMeasure dynamicViscosity;
  private TLinIfcModulusOfElasticityMeasure youngModulus;
  private TLinIfcModulusOfElasticityMeasure shearModulus;
  private TLinIfcPositiveRatioMeasure poissonRatio;
  private TLinIfcThermalExpansionCoefficientMeasure thermalExpansionCoefficient;

  public TLinIfcDynamicViscosityMeasure getDynamicViscosity() {
    return dynamicViscosity;
  }

  public void setDynamicViscosity(TLinIfcDynamicViscosityMeasure dynamicViscosity) {
    this.dynamicViscosity = dynamicViscosity;
  }

  public TLinIfcModulusOfElasticityMeasure getYoungModulus() {
    return youngModulus;
  }

  public void setYoungModulus(TLinIfcModulusOfElasticityMeasure youngModulus) {
    this.youngModulus = youngModulus;
  }

  public TLinIfcModulusOfElasticityMeasure getShearModulus() {
    return shearModulus;
  }

  public void setShearModulus(TLinIfcModulusOfElasticityMeasure shearModulus) {
    this.shearModulus = shearModulus;
  }

  public TLinIfcPositiveRatioMeasure getPoissonRatio() {
    return poissonRatio;
  }

  public void setPoissonRatio(TLinIfcPositiveRatioMeasure poissonRatio) {
    this.poissonRatio = poissonRatio;
  }

  public TLinIfcThermalExpansionCoefficientMeasure getThermalExpansionCoefficient() {
    return thermalExpansionCoefficient;
  }

  public void setThermalExpansionCoefficient(TLinIfcThermalExpansionCoefficientMeasure thermalExpansionCoefficient) {
    this.thermalExpansionCoefficient = thermalExpansionCoefficient;
  }

  /**
   * Double dispatch: calls the visitor method written for this exact type, so a subclass that
   * overrides accept is visited through its own method instead.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcMechanicalMaterialProperties(this);
  }
}
