/*
 * Abstract spatial element type that adds no fields and leaves visitor dispatch to subclasses.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcSpatialStructureElementType</code>
 */
public abstract class ALinIfcSpatialStructureElementType
    extends ALinIfcSpatialElementType {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
