/*
 * Adds a connection constraint geometry to the structural member connection, and routes visitors
 * to the eccentricity visit method instead of the parent's.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelConnectsWithEccentricity
    extends TLinIfcRelConnectsStructuralMember
{
  private ALinIfcConnectionGeometry connectionConstraint;

  public TLinIfcRelConnectsWithEccentricity()
  {
  }

  public ALinIfcConnectionGeometry getConnectionConstraint()
  {
    return connectionConstraint;
  }

  public void setConnectionConstraint(ALinIfcConnectionGeometry
      aConnectionConstraint)
  {
    connectionConstraint = aConnectionConstraint;
  }

  /**
   * Overrides the parent's accept, so visitIfcRelConnectsStructuralMember is not the method called
   * here.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelConnectsWithEccentricity(this);
  }

}
