/*
 * Adds no state to ALinIfcStructuralActivity; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcStructuralReaction extends ALinIfcStructuralActivity {

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
