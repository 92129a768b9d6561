/*
 * Abstract geometric light node that holds a name, a colour and two intensity values, each set and
 * read through plain accessors. All four start as null, so a reader must handle unset attributes.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcLightSource extends ALinIfcGeometricRepresentationItem {
  private TLinIfcLabel name;
  private TLinIfcColourRgb lightColour;
  /**
   * Both intensities use the normalised-ratio type, but nothing here checks a range, so any value
   * passed to the setters is stored unchanged.
   */
  private TLinIfcNormalisedRatioMeasure ambientIntensity;
  private TLinIfcNormalisedRatioMeasure intensity;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  /**
   * Returns the same colour object that was set, so changes made to it through this getter show up
   * in this light.
   */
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

  public void setIntensity(TLinIfcNormalisedRatioMeasure aIntensity) {
    intensity = aIntensity;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
