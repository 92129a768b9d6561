/*
 * Ties a constraint, plus a label stating its intent, to the inherited related objects. The intent
 * and the constraint are stored independently, and nothing stops one from being set while the
 * other stays null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssociatesConstraint extends TLinIfcRelAssociates {

  private TLinIfcLabel fIntent;
  private ALinIfcConstraint fRelatingConstraint;

  public TLinIfcLabel getIntent() {
    return fIntent;
  }

  public void setIntent(TLinIfcLabel aIntent) {
    fIntent = aIntent;
  }

  public ALinIfcConstraint getRelatingConstraint() {
    return fRelatingConstraint;
  }

  public void setRelatingConstraint(ALinIfcConstraint aRelatingConstraint) {
    fRelatingConstraint = aRelatingConstraint;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssociatesConstraint(this);
  }
}
