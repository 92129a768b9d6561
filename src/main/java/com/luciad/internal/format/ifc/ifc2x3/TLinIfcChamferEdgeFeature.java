/*
 * Describes a chamfer by two positive-length measures, width and height, stored independently on
 * top of the inherited edge feature data; neither setter checks its argument, and accept
 * dispatches to the chamfer visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcChamferEdgeFeature extends ALinIfcEdgeFeature {
  private TLinIfcPositiveLengthMeasure width;
  private TLinIfcPositiveLengthMeasure height;

  public TLinIfcPositiveLengthMeasure getWidth() {
    return width;
  }

  public void setWidth( TLinIfcPositiveLengthMeasure width ) {
    this.width = width;
  }

  public TLinIfcPositiveLengthMeasure getHeight() {
    return height;
  }

  public void setHeight( TLinIfcPositiveLengthMeasure height ) {
    this.height = height;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcChamferEdgeFeature( this );
  }
}
