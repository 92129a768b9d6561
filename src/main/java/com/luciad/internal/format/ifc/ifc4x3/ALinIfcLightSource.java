/*
 * Common light attributes for geometric representation items: a label name, an RGB colour, and two
 * normalised-ratio measures, ambientIntensity and intensity. Values are stored exactly as passed
 * and nothing here checks their range, so any limit must come from the measure type or from the
 * caller.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcLightSource
    extends ALinIfcGeometricRepresentationItem {

  private TLinIfcLabel name;
  private TLinIfcColourRgb lightColour;
  private TLinIfcNormalisedRatioMeasure ambientIntensity;
  private TLinIfcNormalisedRatioMeasure intensity;

  public ALinIfcLightSource() {
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel aName ) {
    name = aName;
  }

  public TLinIfcColourRgb getLightColour() {
    return lightColour;
  }

  public void setLightColour( TLinIfcColourRgb aLightColour ) {
    lightColour = aLightColour;
  }

  public TLinIfcNormalisedRatioMeasure getAmbientIntensity() {
    return ambientIntensity;
  }

  /**
   * ambientIntensity and intensity are separate fields of the same type. Setting one leaves the
   * other untouched, and still null if it was never set.
   */
  public void setAmbientIntensity( TLinIfcNormalisedRatioMeasure aAmbientIntensity ) {
    ambientIntensity = aAmbientIntensity;
  }

  public TLinIfcNormalisedRatioMeasure getIntensity() {
    return intensity;
  }

  public void setIntensity( TLinIfcNormalisedRatioMeasure aIntensity ) {
    intensity = aIntensity;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
