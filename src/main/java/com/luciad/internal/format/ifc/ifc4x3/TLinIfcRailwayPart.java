/*
 * Mutable holder adding an ELinIfcRailwayPartTypeEnum field to ALinIfcFacilityPart; this enum is a
 * different type from the one TLinIfcRailway uses, and accept dispatches to visitIfcRailwayPart.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRailwayPart.
 */
public class TLinIfcRailwayPart extends ALinIfcFacilityPart {

  private ELinIfcRailwayPartTypeEnum predefinedType;

  public ELinIfcRailwayPartTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRailwayPartTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRailwayPart(this);
  }
}
