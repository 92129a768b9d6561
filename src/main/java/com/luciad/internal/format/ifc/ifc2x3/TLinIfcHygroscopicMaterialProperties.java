/*
 * Holds a group of optional moisture-related measures for a material as plain fields, each with a
 * getter and a setter, and dispatches itself to the model visitor. Setters assign the given object
 * directly without validation, so passing null clears a value and the caller keeps a shared
 * reference to the stored measure.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcHygroscopicMaterialProperties extends ALinIfcMaterialProperties {

  /**
   * Upper and lower factors share the positive ratio type but are independent fields, and nothing
   * here enforces any order between them.
   */
  private TLinIfcPositiveRatioMeasure upperVaporResistanceFactor;
  private TLinIfcPositiveRatioMeasure lowerVaporResistanceFactor;
  /**
   * The remaining three measures each have their own type, so swapping them is caught at compile
   * time.
   */
  private TLinIfcIsothermalMoistureCapacityMeasure isothermalMoistureCapacity;
  private TLinIfcVaporPermeabilityMeasure vaporPermeability;
  private TLinIfcMoistureDiffusivityMeasure moistureDiffusivity;

  public TLinIfcPositiveRatioMeasure getUpperVaporResistanceFactor() {
    return upperVaporResistanceFactor;
  }

  public void setUpperVaporResistanceFactor(TLinIfcPositiveRatioMeasure aUpperVaporResistanceFactor) {
    upperVaporResistanceFactor = aUpperVaporResistanceFactor;
  }

  public TLinIfcPositiveRatioMeasure getLowerVaporResistanceFactor() {
    return lowerVaporResistanceFactor;
  }

  public void setLowerVaporResistanceFactor(TLinIfcPositiveRatioMeasure aLowerVaporResistanceFactor) {
    lowerVaporResistanceFactor = aLowerVaporResistanceFactor;
  }

  public TLinIfcIsothermalMoistureCapacityMeasure getIsothermalMoistureCapacity() {
    return isothermalMoistureCapacity;
  }

  public void setIsothermalMoistureCapacity(TLinIfcIsothermalMoistureCapacityMeasure aIsothermalMoistureCapacity) {
    isothermalMoistureCapacity = aIsothermalMoistureCapacity;
  }

  public TLinIfcVaporPermeabilityMeasure getVaporPermeability() {
    return vaporPermeability;
  }

  public void setVaporPermeability(TLinIfcVaporPermeabilityMeasure aVaporPermeability) {
    vaporPermeability = aVaporPermeability;
  }

  public TLinIfcMoistureDiffusivityMeasure getMoistureDiffusivity() {
    return moistureDiffusivity;
  }

  public void setMoistureDiffusivity(TLinIfcMoistureDiffusivityMeasure aMoistureDiffusivity) {
    moistureDiffusivity = aMoistureDiffusivity;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcHygroscopicMaterialProperties(this);
  }
}
