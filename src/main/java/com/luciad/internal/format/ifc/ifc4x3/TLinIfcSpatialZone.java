package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Data holder for an IFC spatial zone. The predefined type is null until set, and no setter checks
 * its argument.
 */
public class TLinIfcSpatialZone extends ALinIfcSpatialElement {

  private ELinIfcSpatialZoneTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a spatial zone from which the type required may be set
   *
   * @return the value
   */
  public ELinIfcSpatialZoneTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(
      ELinIfcSpatialZoneTypeEnum aPredefinedType
  ) {
    predefinedType = aPredefinedType;
  }

  /**
   * Calls the spatial zone visit method with this object.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpatialZone(this);
  }
}
