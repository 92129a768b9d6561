package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcSpatialZone extends ALinIfcSpatialElement {

  /**
   * Null until set; the type object's own predefined type is stored separately and not consulted
   * here.
   */
  private ELinIfcSpatialZoneTypeEnum predefinedType;

  /**
   * Predefined generic types for a zone which can be further refined in the <code>ObjectType</code> attribute.
   */
  public ELinIfcSpatialZoneTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpatialZoneTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpatialZone(this);
  }
}
