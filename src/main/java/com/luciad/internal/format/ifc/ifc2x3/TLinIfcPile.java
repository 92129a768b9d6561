/*
 * Adds two independent enum fields, a predefined type and a construction type, to
 * ALinIfcBuildingElement and routes visitors to visitIfcPile.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPile extends ALinIfcBuildingElement {

  private ELinIfcPileTypeEnum predefinedType;
  /**
   * Set separately from predefinedType; neither setter checks the other, so any combination,
   * including null, can be stored.
   */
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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPile(this);
  }
}
