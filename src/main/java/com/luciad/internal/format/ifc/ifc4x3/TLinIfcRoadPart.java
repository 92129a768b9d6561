/*
 * Adds a road-part type enumeration to the facility part it inherits. The value stays null until
 * set, and accept dispatches to the road-part visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRoadPart extends ALinIfcFacilityPart {

  public ELinIfcRoadPartTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRoadPartTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  private ELinIfcRoadPartTypeEnum predefinedType;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcRoadPart(this);
  }
}
