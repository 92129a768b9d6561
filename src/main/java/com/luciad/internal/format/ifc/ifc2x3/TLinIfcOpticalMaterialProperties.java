/*
 * Holds optical material values as positive ratio measures: transmittance for visible, solar and
 * thermal infrared light, thermal infrared emissivity, and visible and solar reflectance.
 * Emissivity and reflectance are split into front and back values. Every field is null until its
 * setter runs, and setters keep the given reference without copying. The accept method routes
 * visitors to the optical properties method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcOpticalMaterialProperties extends ALinIfcMaterialProperties {

  /**
   * The three transmittance fields have no front or back split, unlike the emissivity and
   * reflectance fields below.
   */
  private TLinIfcPositiveRatioMeasure visibleTransmittance;
  private TLinIfcPositiveRatioMeasure solarTransmittance;
  private TLinIfcPositiveRatioMeasure thermalIrTransmittance;
  /**
   * Front and back values are separate fields, so setting one side never fills the other; callers
   * that need both must set each one.
   */
  private TLinIfcPositiveRatioMeasure thermalIrEmissivityBack;
  private TLinIfcPositiveRatioMeasure thermalIrEmissivityFront;
  private TLinIfcPositiveRatioMeasure visibleReflectanceBack;
  private TLinIfcPositiveRatioMeasure visibleReflectanceFront;
  private TLinIfcPositiveRatioMeasure solarReflectanceFront;
  private TLinIfcPositiveRatioMeasure solarReflectanceBack;

  public TLinIfcPositiveRatioMeasure getVisibleTransmittance() {
    return visibleTransmittance;
  }

  public void setVisibleTransmittance(TLinIfcPositiveRatioMeasure visibleTransmittance) {
    this.visibleTransmittance = visibleTransmittance;
  }

  public TLinIfcPositiveRatioMeasure getSolarTransmittance() {
    return solarTransmittance;
  }

  public void setSolarTransmittance(TLinIfcPositiveRatioMeasure solarTransmittance) {
    this.solarTransmittance = solarTransmittance;
  }

  public TLinIfcPositiveRatioMeasure getThermalIrTransmittance() {
    return thermalIrTransmittance;
  }

  public void setThermalIrTransmittance(TLinIfcPositiveRatioMeasure thermalIrTransmittance) {
    this.thermalIrTransmittance = thermalIrTransmittance;
  }

  public TLinIfcPositiveRatioMeasure getThermalIrEmissivityBack() {
    return thermalIrEmissivityBack;
  }

  public void setThermalIrEmissivityBack(TLinIfcPositiveRatioMeasure thermalIrEmissivityBack) {
    this.thermalIrEmissivityBack = thermalIrEmissivityBack;
  }

  public TLinIfcPositiveRatioMeasure getThermalIrEmissivityFront() {
    return thermalIrEmissivityFront;
  }

  public void setThermalIrEmissivityFront(TLinIfcPositiveRatioMeasure thermalIrEmissivityFront) {
    this.thermalIrEmissivityFront = thermalIrEmissivityFront;
  }

  public TLinIfcPositiveRatioMeasure getVisibleReflectanceBack() {
    return visibleReflectanceBack;
  }

  public void setVisibleReflectanceBack(TLinIfcPositiveRatioMeasure visibleReflectanceBack) {
    this.visibleReflectanceBack = visibleReflectanceBack;
  }

  public TLinIfcPositiveRatioMeasure getVisibleReflectanceFront() {
    return visibleReflectanceFront;
  }

  public void setVisibleReflectanceFront(TLinIfcPositiveRatioMeasure visibleReflectanceFront) {
    this.visibleReflectanceFront = visibleReflectanceFront;
  }

  public TLinIfcPositiveRatioMeasure getSolarReflectanceFront() {
    return solarReflectanceFront;
  }

  public void setSolarReflectanceFront(TLinIfcPositiveRatioMeasure solarReflectanceFront) {
    this.solarReflectanceFront = solarReflectanceFront;
  }

  public TLinIfcPositiveRatioMeasure getSolarReflectanceBack() {
    return solarReflectanceBack;
  }

  public void setSolarReflectanceBack(TLinIfcPositiveRatioMeasure solarReflectanceBack) {
    this.solarReflectanceBack = solarReflectanceBack;
  }

  /**
   * Visitor dispatch for this type; a subclass that overrides accept would be visited through its
   * own method instead.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOpticalMaterialProperties(this);
  }
}
