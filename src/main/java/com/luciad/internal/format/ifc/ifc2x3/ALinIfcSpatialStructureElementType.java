package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcSpatialStructureElementType defines a type object for spatial structure elements.</p>
 */
public abstract class ALinIfcSpatialStructureElementType extends ALinIfcElementType {

  /**
   * Concrete spatial element types must supply their own visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
