package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Data holder for an IFC spatial zone type. Both attributes are null until set, and the setters
 * store whatever they are given, including null.
 */
public class TLinIfcSpatialZoneType extends ALinIfcSpatialElementType {

  private ELinIfcSpatialZoneTypeEnum predefinedType;
  private TLinIfcLabel longName;

  /**
   * Identifies the predefined types of a spatial zone element type from which the type required may be
   * set.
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
   * A name given to the type that is sometimes used as a long reference to the type.
   *
   * @return the value
   */
  public TLinIfcLabel getLongName() {
    return longName;
  }

  public void setLongName(TLinIfcLabel aLongName) {
    longName = aLongName;
  }

  /**
   * Calls the spatial zone type visit method, not the one for spatial zone instances.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpatialZoneType(this);
  }
}
