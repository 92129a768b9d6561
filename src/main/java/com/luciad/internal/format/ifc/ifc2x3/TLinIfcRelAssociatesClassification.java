/*
 * Attaches a classification to the inherited related objects. The field is typed by a select
 * interface, so any type that implements it can be stored, and this class never checks which one
 * it holds.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssociatesClassification extends TLinIfcRelAssociates {

  private ILinIfcClassificationNotationSelect fRelatingClassification;

  public ILinIfcClassificationNotationSelect getRelatingClassification() {
    return fRelatingClassification;
  }

  public void setRelatingClassification(ILinIfcClassificationNotationSelect aRelatingClassification) {
    fRelatingClassification = aRelatingClassification;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssociatesClassification(this);
  }
}
