/*
 * Pairs a direction with a length magnitude, both null until set, and routes visitors to
 * visitIfcVector.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVector}.
 */
public class TLinIfcVector extends ALinIfcGeometricRepresentationItem implements ILinIfcHatchLineDistanceSelect, ILinIfcVectorOrDirection {

  private TLinIfcDirection orientation;
  /**
   * The magnitude gets no sign or range check. The setter keeps whatever measure object it is
   * given, null included.
   */
  private TLinIfcLengthMeasure magnitude;

  public TLinIfcDirection getOrientation() {
    return orientation;
  }

  public void setOrientation(TLinIfcDirection aOrientation) {
    orientation = aOrientation;
  }

  public TLinIfcLengthMeasure getMagnitude() {
    return magnitude;
  }

  public void setMagnitude(TLinIfcLengthMeasure aMagnitude) {
    magnitude = aMagnitude;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVector(this);}

}
