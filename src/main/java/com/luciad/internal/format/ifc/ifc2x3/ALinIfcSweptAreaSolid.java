package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>An IfcSweptAreaSolid is a solid model formed by sweeping a profile area.</p>
 */
public abstract class ALinIfcSweptAreaSolid extends ALinIfcSolidModel {

  /**
   * <p>The profile area which is swept.</p>
   */
  private ALinIfcProfileDef sweptArea;

  /**
   * <p>Position coordinate system of the swept solid.</p>
   */
  private TLinIfcAxis2Placement3D position;

  /**
   * Returns the swept area profile.
   *
   * @return the swept area profile.
   * @see #setSweptArea(ALinIfcProfileDef)
   */
  public ALinIfcProfileDef getSweptArea() {
    // Null until a profile is assigned.
    return sweptArea;
  }

  /**
   * Sets the swept area profile.
   *
   * @param aNewValue the new swept area profile.
   * @see #getSweptArea()
   */
  public void setSweptArea(ALinIfcProfileDef aNewValue) {
    // Stored by reference, so a profile can be shared between solids.
    sweptArea = aNewValue;
  }

  /**
   * Returns the position coordinate system.
   *
   * @return the position coordinate system.
   * @see #setPosition(TLinIfcAxis2Placement3D)
   */
  public TLinIfcAxis2Placement3D getPosition() {
    // Null when no placement was set.
    return position;
  }

  /**
   * Sets the position coordinate system.
   *
   * @param aNewValue the new position coordinate system.
   * @see #getPosition()
   */
  public void setPosition(TLinIfcAxis2Placement3D aNewValue) {
    // Stored as given, with no null check.
    position = aNewValue;
  }

  /**
   * Concrete swept solids implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
