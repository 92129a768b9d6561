package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the properties shared by all occurrences of a geographic element.
 */
public class TLinIfcGeographicElementType
    extends ALinIfcElementType {

  /**
   * The predefined type for the IfcGeographicElement type definition.
   */
  private ELinIfcGeographicElementTypeEnum predefinedType;

  /**
   * Returns null until the type's geographic element kind is set.
   */
  public ELinIfcGeographicElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcGeographicElementTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Overrides the element type dispatch so visitors get the geographic element type callback.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeographicElementType(this);
  }
}
