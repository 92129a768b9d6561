package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PARAMETERIZED_PROFILE_DEF entity.
 * 
 * The IfcParameterizedProfileDef is an abstract class from which all parametrically defined profile definitions inherit. A parameterized profile
 * is defined by a set of values for the attribute parameters of its subtypes. The placement of the profile is controlled by the attribute position,
 * which holds the position of the co-ordinate system within the 2D world co-ordinate system of the profile.
 */
public abstract class ALinIfcParameterizedProfileDef extends TLinIfcProfileDef {

  /**
   * Profile parameters in subtypes are read in the 2D coordinate system this placement sets up; a
   * null position leaves the profile without one.
   */
  private TLinIfcAxis2Placement2D position;

  public TLinIfcAxis2Placement2D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement2D position) {
    this.position = position;
  }

  /**
   * Each concrete parameterized profile supplies its visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
