/*
 * Links a structural activity to whatever it is assigned to, keeping both ends as plain
 * references, and sends visitors to the visit method for this kind of link.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelConnectsStructuralActivity
    extends ALinIfcRelConnects
{
  /**
   * Typed as a select interface, so any class that implements
   * ILinIfcStructuralActivityAssignmentSelect can stand on the relating side; callers must test
   * its runtime type to learn which one was stored.
   */
  private ILinIfcStructuralActivityAssignmentSelect relatingElement;
  private ALinIfcStructuralActivity relatedStructuralActivity;

  public TLinIfcRelConnectsStructuralActivity()
  {
  }

  public ILinIfcStructuralActivityAssignmentSelect getRelatingElement()
  {
    return relatingElement;
  }

  public void setRelatingElement(ILinIfcStructuralActivityAssignmentSelect
      aRelatingElement)
  {
    relatingElement = aRelatingElement;
  }

  public ALinIfcStructuralActivity getRelatedStructuralActivity()
  {
    return relatedStructuralActivity;
  }

  public void setRelatedStructuralActivity(ALinIfcStructuralActivity
      aRelatedStructuralActivity)
  {
    relatedStructuralActivity = aRelatedStructuralActivity;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelConnectsStructuralActivity(this);
  }

}
