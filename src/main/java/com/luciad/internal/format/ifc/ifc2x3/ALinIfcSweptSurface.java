package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>An IfcSweptSurface is a surface formed by sweeping a profile curve.</p>
 */
public abstract class ALinIfcSweptSurface extends ALinIfcSurface {

  /**
   * <p>The profile curve which is swept.</p>
   */
  private ALinIfcProfileDef sweptCurve;

  /**
   * <p>Position coordinate system of the swept surface.</p>
   */
  private TLinIfcAxis2Placement3D position;

  /**
   * Returns the swept curve profile.
   *
   * @return the swept curve profile.
   * @see #setSweptCurve(ALinIfcProfileDef)
   */
  public ALinIfcProfileDef getSweptCurve() {
    // Null until a profile is assigned.
    return sweptCurve;
  }

  /**
   * Sets the swept curve profile.
   *
   * @param aNewValue the new swept curve profile.
   * @see #getSweptCurve()
   */
  public void setSweptCurve(ALinIfcProfileDef aNewValue) {
    // Stored by reference, so one profile may serve several surfaces.
    sweptCurve = aNewValue;
  }

  /**
   * Returns the IfcAxis2Placement3D position.
   *
   * @return the IfcAxis2Placement3D position.
   * @see #setPosition(TLinIfcAxis2Placement3D)
   */
  public TLinIfcAxis2Placement3D getPosition() {
    // Null when no placement was set.
    return position;
  }

  /**
   * Sets the IfcAxis2Placement3D position.
   *
   * @param aNewValue the new value for the IfcAxis2Placement3D position.
   * @see #getPosition()
   */
  public void setPosition(TLinIfcAxis2Placement3D aNewValue) {
    // Stored as given, with no null check.
    position = aNewValue;
  }

  /**
   * Concrete swept surfaces implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
