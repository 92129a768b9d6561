/*
 * Adds a road type enumeration to the facility it inherits. The value stays null until set, and
 * accept dispatches to the road visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRoad extends TLinIfcFacility {

  public ELinIfcRoadTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRoadTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  private ELinIfcRoadTypeEnum predefinedType;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcRoad(this);
  }
}
