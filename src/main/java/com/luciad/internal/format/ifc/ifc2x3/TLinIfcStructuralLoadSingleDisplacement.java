package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralLoadSingleDisplacement includes three linear and three rotational displacements.</p>
 *
 */
public class TLinIfcStructuralLoadSingleDisplacement extends ALinIfcStructuralLoadStatic {

  /**
   * The linear components are lengths and the rotations below are plane angles; each may be null
   * on its own.
   */
  private TLinIfcLengthMeasure displacementX;
  private TLinIfcLengthMeasure displacementY;
  private TLinIfcLengthMeasure displacementZ;
  /**
   * Angle units follow the measure type; no conversion happens here.
   */
  private TLinIfcPlaneAngleMeasure rotationalDisplacementRX;
  private TLinIfcPlaneAngleMeasure rotationalDisplacementRY;
  private TLinIfcPlaneAngleMeasure rotationalDisplacementRZ;

  /**
   * @return Linear component of displacement in global X direction.
   */
  public TLinIfcLengthMeasure getDisplacementX() { return displacementX; }

  /**
   * Setters store the value with no unit or range handling.
   */
  public void setDisplacementX(TLinIfcLengthMeasure aDisplacementX) { this.displacementX = aDisplacementX; }


  /**
   * @return Linear component of displacement in global Y direction.
   */
  public TLinIfcLengthMeasure getDisplacementY() { return displacementY; }

  public void setDisplacementY(TLinIfcLengthMeasure aDisplacementY) { this.displacementY = aDisplacementY; }


  /**
   * @return Linear component of displacement in global Z direction.
   */
  public TLinIfcLengthMeasure getDisplacementZ() { return displacementZ; }

  public void setDisplacementZ(TLinIfcLengthMeasure aDisplacementZ) { this.displacementZ = aDisplacementZ; }


  /**
   * @return angular component of displacement around global X direction.
   */
  public TLinIfcPlaneAngleMeasure getRotationalDisplacementRX() { return rotationalDisplacementRX; }

  public void setRotationalDisplacementRX(TLinIfcPlaneAngleMeasure aRotationalDisplacementRX) { this.rotationalDisplacementRX = aRotationalDisplacementRX; }


  /**
   * @return angular component of displacement around global Y direction.
   */
  public TLinIfcPlaneAngleMeasure getRotationalDisplacementRY() { return rotationalDisplacementRY; }

  public void setRotationalDisplacementRY(TLinIfcPlaneAngleMeasure aRotationalDisplacementRY) { this.rotationalDisplacementRY = aRotationalDisplacementRY; }


  /**
   * @return angular component of displacement around global Z direction.
   */
  public TLinIfcPlaneAngleMeasure getRotationalDisplacementRZ() { return rotationalDisplacementRZ; }

  public void setRotationalDisplacementRZ(TLinIfcPlaneAngleMeasure aRotationalDisplacementRZ) { this.rotationalDisplacementRZ = aRotationalDisplacementRZ; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // The distortion subclass overrides this dispatch.
        visitor.visitIfcStructuralLoadSingleDisplacement(this);
    }

}
