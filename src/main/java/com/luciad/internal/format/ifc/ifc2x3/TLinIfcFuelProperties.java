/*
 * Stores four fuel measures for a material-properties record: combustion temperature, carbon
 * content, and lower and higher heating values. The getters and setters pass references through
 * unchanged and do no validation. accept dispatches to visitIfcFuelProperties.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFuelProperties extends ALinIfcMaterialProperties {

  private TLinIfcThermodynamicTemperatureMeasure combustionTemperature;
  /**
   * A ratio measure rather than a mass or a percentage type; no range is enforced by this class.
   */
  private TLinIfcPositiveRatioMeasure carbonContent;
  /**
   * lowerHeatingValue and higherHeatingValue share one type, and nothing here checks that the
   * lower value does not exceed the higher one.
   */
  private TLinIfcHeatingValueMeasure lowerHeatingValue;
  private TLinIfcHeatingValueMeasure higherHeatingValue;

  public TLinIfcThermodynamicTemperatureMeasure getCombustionTemperature() {
    return combustionTemperature;
  }

  public void setCombustionTemperature(TLinIfcThermodynamicTemperatureMeasure combustionTemperature) {
    this.combustionTemperature = combustionTemperature;
  }

  public TLinIfcPositiveRatioMeasure getCarbonContent() {
    return carbonContent;
  }

  public void setCarbonContent(TLinIfcPositiveRatioMeasure carbonContent) {
    this.carbonContent = carbonContent;
  }

  public TLinIfcHeatingValueMeasure getLowerHeatingValue() {
    return lowerHeatingValue;
  }

  public void setLowerHeatingValue(TLinIfcHeatingValueMeasure lowerHeatingValue) {
    this.lowerHeatingValue = lowerHeatingValue;
  }

  public TLinIfcHeatingValueMeasure getHigherHeatingValue() {
    return higherHeatingValue;
  }

  public void setHigherHeatingValue(TLinIfcHeatingValueMeasure higherHeatingValue) {
    this.higherHeatingValue = higherHeatingValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFuelProperties(this);
  }

}
