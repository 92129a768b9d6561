/*
 * Carries thermal material data: specific heat capacity, boiling and freezing points, and thermal
 * conductivity. It is a subtype of the material properties base, and accept calls the visitor's
 * thermal method. Each value is a typed measure object that starts null and is set on its own.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcThermalMaterialProperties
    extends ALinIfcMaterialProperties {

  private TLinIfcSpecificHeatCapacityMeasure specificHeatCapacity;
  /**
   * Boiling and freezing points share the temperature measure type, and nothing here requires the
   * boiling point to exceed the freezing point, so callers must not assume that order.
   */
  private TLinIfcThermodynamicTemperatureMeasure boilingPoint;
  private TLinIfcThermodynamicTemperatureMeasure freezingPoint;
  private TLinIfcThermalConductivityMeasure thermalConductivity;

  public TLinIfcSpecificHeatCapacityMeasure getSpecificHeatCapacity() {
    return specificHeatCapacity;
  }

  public void setSpecificHeatCapacity(TLinIfcSpecificHeatCapacityMeasure specificHeatCapacity) {
    this.specificHeatCapacity = specificHeatCapacity;
  }

  public TLinIfcThermodynamicTemperatureMeasure getBoilingPoint() {
    return boilingPoint;
  }

  public void setBoilingPoint(TLinIfcThermodynamicTemperatureMeasure boilingPoint) {
    this.boilingPoint = boilingPoint;
  }

  public TLinIfcThermodynamicTemperatureMeasure getFreezingPoint() {
    return freezingPoint;
  }

  public void setFreezingPoint(TLinIfcThermodynamicTemperatureMeasure freezingPoint) {
    this.freezingPoint = freezingPoint;
  }

  public TLinIfcThermalConductivityMeasure getThermalConductivity() {
    return thermalConductivity;
  }

  public void setThermalConductivity(TLinIfcThermalConductivityMeasure thermalConductivity) {
    this.thermalConductivity = thermalConductivity;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcThermalMaterialProperties(this);
  }
}
