/*
 * Holds three normalised-ratio measures, one per red, green and blue channel, each null until set;
 * it can be used wherever an ILinIfcColourOrFactor is expected.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcColourRgb extends ALinIfcColourSpecification implements ILinIfcColourOrFactor {

  /**
   * No setter here checks the value, so whatever measure object is passed in is stored unchanged.
   */
  private TLinIfcNormalisedRatioMeasure red;
  private TLinIfcNormalisedRatioMeasure green;
  private TLinIfcNormalisedRatioMeasure blue;

  public TLinIfcNormalisedRatioMeasure getRed() {
    return red;
  }

  public void setRed(TLinIfcNormalisedRatioMeasure aRed) {
    red = aRed;
  }

  public TLinIfcNormalisedRatioMeasure getGreen() {
    return green;
  }

  public void setGreen(TLinIfcNormalisedRatioMeasure aGreen) {
    green = aGreen;
  }

  public TLinIfcNormalisedRatioMeasure getBlue() {
    return blue;
  }

  public void setBlue(TLinIfcNormalisedRatioMeasure aBlue) {
    blue = aBlue;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcColourRgb(this);
  }
}
