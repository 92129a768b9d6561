package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PLACEMENT entity.
 * 
 * The IfcPlacement is an abstract supertype of different ways for placing a geometric representation item in two or three dimensions.
 * The IfcPlacement is used to define the coordinate system for a geometric representation item. The Location specifies the origin of the
 * coordinate system; the orientation and scale of the coordinate system are defined using additional attributes at the entity types Axis2Placement2D
 * and Axis2Placement3D.
 */
public abstract class ALinIfcPlacement extends ALinIfcGeometricRepresentationItem {

  /**
   * Origin of the coordinate system that is defined by that placement.
   */
  private ALinIfcPoint location;

  /**
   * Orientation and scale are kept in subtypes; this gives only the origin, and it may be null
   * until set.
   */
  public ALinIfcPoint getLocation() {
    return location;
  }

  public void setLocation(ALinIfcPoint location) {
    this.location = location;
  }

  /**
   * Subtypes supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
