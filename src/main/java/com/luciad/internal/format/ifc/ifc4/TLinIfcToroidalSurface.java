/*
 * Stores the two radii of a toroidal surface and hands itself to visitIfcToroidalSurface when a
 * model visitor walks the model.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcToroidalSurface extends ALinIfcElementarySurface {
  /**
   * Both radii start null and are set independently by their own setters.
   */
  private TLinIfcPositiveLengthMeasure majorRadius;
  private TLinIfcPositiveLengthMeasure minorRadius;

  public TLinIfcPositiveLengthMeasure getMajorRadius() {
    return majorRadius;
  }

  public void setMajorRadius( TLinIfcPositiveLengthMeasure aMajorRadius ) {
    majorRadius = aMajorRadius;
  }

  public TLinIfcPositiveLengthMeasure getMinorRadius() {
    return minorRadius;
  }

  public void setMinorRadius( TLinIfcPositiveLengthMeasure aMinorRadius ) {
    minorRadius = aMinorRadius;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcToroidalSurface( this );
  }
}
