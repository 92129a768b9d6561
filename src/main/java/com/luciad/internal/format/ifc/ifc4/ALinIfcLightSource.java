/*
 * Adds a name, a colour and two intensity values to ALinIfcGeometricRepresentationItem, each
 * stored by its setter exactly as given, with no range check.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcLightSource extends ALinIfcGeometricRepresentationItem {

  private TLinIfcLabel name;
  private TLinIfcColourRgb lightColour;
  /**
   * ambientIntensity and intensity share the TLinIfcNormalisedRatioMeasure type; any bound on
   * their values comes from that type, not from these setters.
   */
  private TLinIfcNormalisedRatioMeasure ambientIntensity;
  private TLinIfcNormalisedRatioMeasure intensity;

  public ALinIfcLightSource() {
    super();
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcColourRgb getLightColour() {
    return lightColour;
  }

  public void setLightColour(TLinIfcColourRgb aLightColour) {
    lightColour = aLightColour;
  }

  public TLinIfcNormalisedRatioMeasure getAmbientIntensity() {
    return ambientIntensity;
  }

  public void setAmbientIntensity(TLinIfcNormalisedRatioMeasure aAmbientIntensity) {
    ambientIntensity = aAmbientIntensity;
  }

  public TLinIfcNormalisedRatioMeasure getIntensity() {
    return intensity;
  }

  /**
   * Setting intensity leaves ambientIntensity untouched; the two are independent fields, and
   * either may stay null.
   */
  public void setIntensity(TLinIfcNormalisedRatioMeasure aIntensity) {
    intensity = aIntensity;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
