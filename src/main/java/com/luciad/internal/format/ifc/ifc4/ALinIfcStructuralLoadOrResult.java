/*
 * Adds no state; ALinIfcStructuralLoadStatic extends it in turn.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcStructuralLoadOrResult extends ALinIfcStructuralLoad {

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
