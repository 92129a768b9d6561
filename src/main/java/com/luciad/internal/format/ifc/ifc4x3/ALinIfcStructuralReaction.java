package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcStructuralReaction has no explicit attributes
 */
public abstract class ALinIfcStructuralReaction extends ALinIfcStructuralActivity {


  /**
   * Abstract again so every concrete reaction type dispatches to the visitor itself.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
