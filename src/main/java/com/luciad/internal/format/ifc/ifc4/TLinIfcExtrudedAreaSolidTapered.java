package com.luciad.internal.format.ifc.ifc4;

/**
 * The swept surface is generated from sweeping a specified area called swept area (IfcProfileDef) along a straight line coincident with the extruded direction.
 *
 * The starting swept area (SweptArea attribute, defined for IfcSweptAreaSolid) is the starting position of the area(s) being swept. A starting point of the swept area (profile) is swept to reach the corresponding ending point of the EndSweptArea. Each set of two corresponding points of the initial and final profile area definition shall lie the same distance along the Extruded Direction. The area(s) may taper as they are extruded, with this rate of taper applying to the proportional change in area from the starting area to the ending area.
 */
public class TLinIfcExtrudedAreaSolidTapered extends TLinIfcExtrudedAreaSolid {

  /**
   * The start profile is inherited from the swept area solid; this field holds only the end
   * profile, and nothing here checks that the two match.
   */
  private TLinIfcProfileDef fEndSweptArea;

  public TLinIfcProfileDef getEndSweptArea() {
    return fEndSweptArea;
  }

  public void setEndSweptArea(TLinIfcProfileDef aEndSweptArea) {
    fEndSweptArea = aEndSweptArea;
  }

  /**
   * Without this override the tapered solid would be visited as a plain extruded solid.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcExtrudedAreaSolidTapered(this);
  }
}
