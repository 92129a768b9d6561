/*
 * Adds a predefined pile kind to the deep foundation type node and directs visitors to the pile
 * type method; the enum, null included, is returned exactly as set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPileType extends TLinIfcDeepFoundationType {
  private ELinIfcPileTypeEnum predefinedType;

  public ELinIfcPileTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPileTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPileType(this);
  }
}
