/*
 * Extends the displacement load with one nullable curvature measure and overrides accept so
 * visitors receive the distortion callback; a visitor that needs the six inherited components
 * reads them through the inherited getters.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Adds one distortion value to the six displacement components it inherits.
 */
public class TLinIfcStructuralLoadSingleDisplacementDistortion extends TLinIfcStructuralLoadSingleDisplacement {

  private TLinIfcCurvatureMeasure distortion;

  public TLinIfcCurvatureMeasure getDistortion() {
    return distortion;
  }

  public void setDistortion(TLinIfcCurvatureMeasure distortion) {
    this.distortion = distortion;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralLoadSingleDisplacementDistortion(this);
  }
}
