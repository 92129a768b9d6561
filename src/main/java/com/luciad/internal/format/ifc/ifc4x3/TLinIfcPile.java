/*
 * Extends the deep foundation node with two enum attributes, a predefined pile kind and a
 * construction kind, each stored and returned unchanged.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPile extends TLinIfcDeepFoundation {
  private ELinIfcPileTypeEnum predefinedType;
  private ELinIfcPileConstructionEnum constructionType;

  public ELinIfcPileTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPileTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public ELinIfcPileConstructionEnum getConstructionType() {
    return constructionType;
  }

  public void setConstructionType(ELinIfcPileConstructionEnum constructionType) {
    this.constructionType = constructionType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Calls the pile-specific visit method, so a visitor sees this object as a pile and not as its
    // deep foundation superclass.
    aVisitor.visitIfcPile(this);
  }
}
