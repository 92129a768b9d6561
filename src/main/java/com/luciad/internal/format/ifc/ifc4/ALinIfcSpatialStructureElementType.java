/*
 * Adds nothing to ALinIfcSpatialElementType beyond keeping accept abstract.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcSpatialStructureElementType extends ALinIfcSpatialElementType {

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
