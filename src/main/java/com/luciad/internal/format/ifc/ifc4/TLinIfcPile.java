/*
 * Adds a pile type enum and a construction type enum, both null until set, to the building element
 * base, and is visited as a pile.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPile declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPile extends ALinIfcBuildingElement {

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

  /**
   * Overrides accept so the visitor receives this object through visitIfcPile even when it is held
   * as a building element.
   */
  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPile(this);
  }

}
