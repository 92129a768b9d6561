/*
 * Holds one ELinIfcGeographicElementTypeEnum value behind a plain getter and setter; accept
 * dispatches this object to visitIfcGeographicElement.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcGeographicElement.
 * @hidden
 */
public class TLinIfcGeographicElement extends ALinIfcElement {

  private ELinIfcGeographicElementTypeEnum predefinedType;

  public ELinIfcGeographicElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * No validation or copying: the argument, null included, becomes the stored value.
   */
  public void setPredefinedType(
      ELinIfcGeographicElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeographicElement(this);
  }

}
