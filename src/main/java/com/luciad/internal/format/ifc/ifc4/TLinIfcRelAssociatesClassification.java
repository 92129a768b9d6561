package com.luciad.internal.format.ifc.ifc4;

/**
 * An instance of the relationship IfcRelAssociatesClassification indicates that the referenced classification is associated with objects such as products or processes.
 */
public class TLinIfcRelAssociatesClassification extends ALinIfcRelAssociates {


  /**
   * A select type, so a classification and other types that implement the select interface are
   * accepted.
   */
  private ILinIfcClassificationSelect relatingClassification;

  /**
   * Reference to the classification which is associated to each of the objects that are related
   * by this relationship instance.
   */
  public ILinIfcClassificationSelect getRelatingClassification() {
    return relatingClassification;
  }

  /**
   * Replacing the classification changes it for every object this relationship associates.
   */
  public void setRelatingClassification(ILinIfcClassificationSelect relatingClassification) {
    this.relatingClassification = relatingClassification;
  }

  /**
   * Dispatches to the classification-specific visitor method, separate from the approval
   * association.
   */
  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcRelAssociatesClassification(this);
  }
}
