/*
 * Adds no state and leaves accept to concrete subclasses.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcStructuralLoadStatic extends ALinIfcStructuralLoadOrResult {

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
