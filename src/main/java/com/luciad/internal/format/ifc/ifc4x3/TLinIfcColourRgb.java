/*
 * A colour given by red, green and blue normalised ratio measures, usable where a colour-or-factor
 * select is expected; accept routes visitors to the RGB colour callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcColourRgb extends ALinIfcColourSpecification implements ILinIfcColourOrFactor {

  /**
   * Normalised ratio measures range from 0 to 1 in IFC; the setters here do not enforce that
   * range, and any channel left unset stays null.
   */
  private TLinIfcNormalisedRatioMeasure red;
  private TLinIfcNormalisedRatioMeasure green;
  private TLinIfcNormalisedRatioMeasure blue;

  public TLinIfcNormalisedRatioMeasure getRed() {
    return red;
  }

  public void setRed(TLinIfcNormalisedRatioMeasure red) {
    this.red = red;
  }

  public TLinIfcNormalisedRatioMeasure getGreen() {
    return green;
  }

  public void setGreen(TLinIfcNormalisedRatioMeasure green) {
    this.green = green;
  }

  public TLinIfcNormalisedRatioMeasure getBlue() {
    return blue;
  }

  public void setBlue(TLinIfcNormalisedRatioMeasure blue) {
    this.blue = blue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcColourRgb(this);
  }
}
