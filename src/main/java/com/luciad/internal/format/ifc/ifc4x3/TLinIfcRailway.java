/*
 * Mutable holder extending TLinIfcFacility with one ELinIfcRailwayTypeEnum field; the getter
 * returns null until the setter runs, and accept dispatches to visitIfcRailway.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRailway.
 */
public class TLinIfcRailway extends TLinIfcFacility {

  private ELinIfcRailwayTypeEnum predefinedType;

  public ELinIfcRailwayTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRailwayTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRailway(this);
  }
}
