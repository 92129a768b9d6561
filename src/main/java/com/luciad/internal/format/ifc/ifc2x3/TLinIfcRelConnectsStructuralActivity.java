/*
 * Connects a relating element to a structural activity. Although getRelatingElement has the same
 * name as in the element connection, here it returns a select-interface type rather than an
 * element, so code handling both classes cannot treat the two results alike. accept routes to
 * visitIfcRelConnectsStructuralActivity.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelConnectsStructuralActivity extends ALinIfcRelConnects {

  private ILinIfcStructuralActivityAssignmentSelect fRelatingElement;
  private ALinIfcStructuralActivity fRelatedStructuralActivity;

  public ILinIfcStructuralActivityAssignmentSelect getRelatingElement() {
    return fRelatingElement;
  }

  public void setRelatingElement(ILinIfcStructuralActivityAssignmentSelect aRelatingElement) {
    fRelatingElement = aRelatingElement;
  }

  public ALinIfcStructuralActivity getRelatedStructuralActivity() {
    return fRelatedStructuralActivity;
  }

  public void setRelatedStructuralActivity(ALinIfcStructuralActivity aRelatedStructuralActivity) {
    fRelatedStructuralActivity = aRelatedStructuralActivity;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelConnectsStructuralActivity(this);
  }
}
