package com.luciad.internal.format.ifc.ifc4;

/**
 * Type-level zone definition; unlike TLinIfcSpatialZone it also carries a long name. Both fields
 * are plain references, null until set.
 */
public class TLinIfcSpatialZoneType extends ALinIfcSpatialElementType {

  private ELinIfcSpatialZoneTypeEnum predefinedType;
  private TLinIfcLabel longName;

  /**
   * Predefined generic types for a zone which can be further refined in the <code>ObjectType</code> attribute.
   */
  public ELinIfcSpatialZoneTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpatialZoneTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Additional name of the spatial zone type.
   */
  public TLinIfcLabel getLongName() {
    return longName;
  }

  public void setLongName(TLinIfcLabel aLongName) {
    longName = aLongName;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpatialZoneType(this);
  }
}
