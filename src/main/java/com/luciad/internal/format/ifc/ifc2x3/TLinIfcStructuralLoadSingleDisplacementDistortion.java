package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralLoadSingleDisplacementDistortion </p>
 *
 */
public class TLinIfcStructuralLoadSingleDisplacementDistortion extends TLinIfcStructuralLoadSingleDisplacement {

  /**
   * The only field this class adds; all six displacement components are inherited.
   */
  private TLinIfcCurvatureMeasure distortion;

  /**
   * @return Measure of distortion applied to a section of the structural element, for use in calculation of torsional-bending effects (ie warping).
   */
  public TLinIfcCurvatureMeasure getDistortion() { return distortion; }

  public void setDistortion(TLinIfcCurvatureMeasure aDistortion) { this.distortion = aDistortion; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Dispatches separately from a plain single displacement.
        visitor.visitIfcStructuralLoadSingleDisplacementDistortion(this);
    }

}
