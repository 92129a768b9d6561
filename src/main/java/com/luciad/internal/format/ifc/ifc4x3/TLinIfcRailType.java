/*
 * Type-level holder using the same ELinIfcRailTypeEnum as TLinIfcRail; its own visit method lets
 * visitors treat occurrence objects and type objects separately.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRailType.
 */
public class TLinIfcRailType extends TLinIfcBuiltElementType {

  private ELinIfcRailTypeEnum predefinedType;

  public ELinIfcRailTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRailTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRailType(this);
  }
}
