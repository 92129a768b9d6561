package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A class that represents all types of real world objects that are normally part of the surrounding environment for a construction facility.
 * They can be stand-alone objects or objects associated with other facilities (hills, trees, vegetations in general, streams, etc.).
 */
public class TLinIfcGeographicElement
    extends ALinIfcElement {

  /**
   * The predefined type for the IfcGeographicElement type definition.
   */
  private ELinIfcGeographicElementTypeEnum predefinedType;

  /**
   * Returns null until a geographic element kind has been assigned.
   */
  public ELinIfcGeographicElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcGeographicElementTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Routes geographic elements to their own visit method instead of the generic element callback.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeographicElement(this);
  }
}
