/*
 * Holds the same enum type as TLinIfcGeographicElement behind a getter and setter; accept
 * dispatches this object to visitIfcGeographicElementType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcGeographicElementType.
 * @hidden
 */
public class TLinIfcGeographicElementType extends ALinIfcElementType {

  private ELinIfcGeographicElementTypeEnum predefinedType;

  public ELinIfcGeographicElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * The argument is stored as given; null is accepted.
   */
  public void setPredefinedType(
      ELinIfcGeographicElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeographicElementType(this);
  }

}
