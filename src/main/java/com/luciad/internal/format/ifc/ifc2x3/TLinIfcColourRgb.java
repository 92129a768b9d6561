/*
 * A colour given by red, green and blue normalised ratio measures, each set independently and null
 * until assigned; implementing the colour-or-factor interface lets it stand wherever that choice
 * is accepted. accept dispatches to the RGB visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcColourRgb extends ALinIfcColourSpecification implements ILinIfcColourOrFactor {
  private TLinIfcNormalisedRatioMeasure red;
  private TLinIfcNormalisedRatioMeasure green;
  private TLinIfcNormalisedRatioMeasure blue;

  public TLinIfcNormalisedRatioMeasure getRed() {
    return red;
  }

  public void setRed( TLinIfcNormalisedRatioMeasure red ) {
    this.red = red;
  }

  public TLinIfcNormalisedRatioMeasure getGreen() {
    return green;
  }

  public void setGreen( TLinIfcNormalisedRatioMeasure green ) {
    this.green = green;
  }

  public TLinIfcNormalisedRatioMeasure getBlue() {
    return blue;
  }

  public void setBlue( TLinIfcNormalisedRatioMeasure blue ) {
    this.blue = blue;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcColourRgb( this );
  }
}
