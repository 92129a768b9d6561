/*
 * Defines a conic by one positive-length radius over the inherited conic data; accept dispatches
 * to the visitor's circle method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCircle extends ALinIfcConic {
  private TLinIfcPositiveLengthMeasure radius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius( TLinIfcPositiveLengthMeasure radius ) {
    this.radius = radius;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCircle( this );
  }
}
