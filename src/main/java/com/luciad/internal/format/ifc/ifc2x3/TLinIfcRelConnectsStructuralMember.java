/*
 * Records how a structural member connects to a structural connection, along with an applied
 * boundary condition, extra connection conditions, a supported length and a local coordinate
 * system. Each value sits in its own field, read and replaced through a getter and setter pair,
 * and accept routes the object to its visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelConnectsStructuralMember extends ALinIfcRelConnects {

  /**
   * Every field starts null and stays null until its setter runs; no setter checks its argument,
   * so null may be stored again.
   */
  private ALinIfcStructuralMember fRelatingStructuralMember;
  private ALinIfcStructuralConnection fRelatedStructuralConnection;
  private ALinIfcBoundaryCondition fAppliedCondition;
  private ALinIfcStructuralConnectionCondition fAdditionalConditions;
  private TLinIfcLengthMeasure fSupportedLength;
  private TLinIfcAxis2Placement3D fConditionCoordinateSystem;

  public ALinIfcStructuralMember getRelatingStructuralMember() {
    return fRelatingStructuralMember;
  }

  public void setRelatingStructuralMember(ALinIfcStructuralMember aRelatingStructuralMember) {
    fRelatingStructuralMember = aRelatingStructuralMember;
  }

  public ALinIfcStructuralConnection getRelatedStructuralConnection() {
    return fRelatedStructuralConnection;
  }

  public void setRelatedStructuralConnection(ALinIfcStructuralConnection aRelatedStructuralConnection) {
    fRelatedStructuralConnection = aRelatedStructuralConnection;
  }

  public ALinIfcBoundaryCondition getAppliedCondition() {
    return fAppliedCondition;
  }

  public void setAppliedCondition(ALinIfcBoundaryCondition aAppliedCondition) {
    fAppliedCondition = aAppliedCondition;
  }

  public ALinIfcStructuralConnectionCondition getAdditionalConditions() {
    return fAdditionalConditions;
  }

  public void setAdditionalConditions(ALinIfcStructuralConnectionCondition aAdditionalConditions) {
    fAdditionalConditions = aAdditionalConditions;
  }

  public TLinIfcLengthMeasure getSupportedLength() {
    return fSupportedLength;
  }

  public void setSupportedLength(TLinIfcLengthMeasure aSupportedLength) {
    fSupportedLength = aSupportedLength;
  }

  public TLinIfcAxis2Placement3D getConditionCoordinateSystem() {
    return fConditionCoordinateSystem;
  }

  public void setConditionCoordinateSystem(TLinIfcAxis2Placement3D aConditionCoordinateSystem) {
    fConditionCoordinateSystem = aConditionCoordinateSystem;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Subclasses that override accept, such as the eccentricity variant, reach their own visitor
    // method instead of this one.
    aVisitor.visitIfcRelConnectsStructuralMember(this);
  }
}
