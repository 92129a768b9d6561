/*
 * Adds a predefined space kind to a spatial structure element type and routes visitors to their
 * space-type callback, which is separate from the space element's own callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcSpaceType
 */
public class TLinIfcSpaceType extends ALinIfcSpatialStructureElementType {

  private ELinIfcSpaceTypeEnum predefinedType;

  public ELinIfcSpaceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpaceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpaceType(this);
  }
}
