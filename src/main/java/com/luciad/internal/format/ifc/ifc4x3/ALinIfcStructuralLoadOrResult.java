package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcStructuralLoadOrResult has no explicit attributes
 */
public abstract class ALinIfcStructuralLoadOrResult extends ALinIfcStructuralLoad {


  /**
   * Re-declared abstract so each concrete subtype must supply its own visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
