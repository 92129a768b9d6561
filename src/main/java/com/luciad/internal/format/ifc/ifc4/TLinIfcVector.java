/*
 * Describes a vector as a direction plus a length measure, dispatched to visitIfcVector.
 * Implementing the hatch-line-distance and vector-or-direction selects lets it fill either of
 * those slots.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcVector extends ALinIfcGeometricRepresentationItem implements ILinIfcHatchLineDistanceSelect,
                                                                                 ILinIfcVectorOrDirection {
  private TLinIfcDirection orientation;
  /**
   * Uses the plain length type rather than the positive one used for profile dimensions.
   */
  private TLinIfcLengthMeasure magnitude;

  /**
   * The direction of the vector.
   */
  public TLinIfcDirection getOrientation() {
    return orientation;
  }

  public void setOrientation( TLinIfcDirection aOrientation ) {
    orientation = aOrientation;
  }

  /**
   * Length of the vector.
   */
  public TLinIfcLengthMeasure getMagnitude() {
    return magnitude;
  }

  public void setMagnitude( TLinIfcLengthMeasure aMagnitude ) {
    magnitude = aMagnitude;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcVector( this );
  }
}
