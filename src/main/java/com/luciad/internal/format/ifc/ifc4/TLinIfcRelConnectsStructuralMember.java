/*
 * Connects a structural member to a structural connection and stores the conditions of that
 * connection. These are the applied boundary condition, any additional connection conditions, the
 * supported length and a coordinate system for the conditions. Every field is a plain reference
 * that starts as null, and each setter replaces it without checks.
 * TLinIfcRelConnectsWithEccentricity extends this class with one more geometry field.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelConnectsStructuralMember
    extends ALinIfcRelConnects
{
  private ALinIfcStructuralMember relatingStructuralMember;
  private ALinIfcStructuralConnection relatedStructuralConnection;
  /**
   * The applied condition and the additional conditions are separate fields of separate types, and
   * setting one never changes the other.
   */
  private ALinIfcBoundaryCondition appliedCondition;
  private ALinIfcStructuralConnectionCondition additionalConditions;
  /**
   * The supported length is stored as the wrapper object given; no range or unit check happens
   * here.
   */
  private TLinIfcLengthMeasure supportedLength;
  /**
   * This placement is kept on the relationship itself, apart from the member and the connection it
   * links.
   */
  private TLinIfcAxis2Placement3D conditionCoordinateSystem;

  public TLinIfcRelConnectsStructuralMember()
  {
  }

  public ALinIfcStructuralMember getRelatingStructuralMember()
  {
    return relatingStructuralMember;
  }

  public void setRelatingStructuralMember(ALinIfcStructuralMember
      aRelatingStructuralMember)
  {
    relatingStructuralMember = aRelatingStructuralMember;
  }

  public ALinIfcStructuralConnection getRelatedStructuralConnection()
  {
    return relatedStructuralConnection;
  }

  public void setRelatedStructuralConnection(ALinIfcStructuralConnection
      aRelatedStructuralConnection)
  {
    relatedStructuralConnection = aRelatedStructuralConnection;
  }

  public ALinIfcBoundaryCondition getAppliedCondition()
  {
    return appliedCondition;
  }

  public void setAppliedCondition(ALinIfcBoundaryCondition aAppliedCondition)
  {
    appliedCondition = aAppliedCondition;
  }

  public ALinIfcStructuralConnectionCondition getAdditionalConditions()
  {
    return additionalConditions;
  }

  public void setAdditionalConditions(ALinIfcStructuralConnectionCondition
      aAdditionalConditions)
  {
    additionalConditions = aAdditionalConditions;
  }

  public TLinIfcLengthMeasure getSupportedLength()
  {
    return supportedLength;
  }

  public void setSupportedLength(TLinIfcLengthMeasure aSupportedLength)
  {
    supportedLength = aSupportedLength;
  }

  public TLinIfcAxis2Placement3D getConditionCoordinateSystem()
  {
    return conditionCoordinateSystem;
  }

  public void setConditionCoordinateSystem(TLinIfcAxis2Placement3D
      aConditionCoordinateSystem)
  {
    conditionCoordinateSystem = aConditionCoordinateSystem;
  }

  /**
   * Passes this object itself to the visitor; the eccentricity subclass overrides this to reach
   * its own visit method.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelConnectsStructuralMember(this);
  }

}
