/*
 * Adds no fields; it joins the geometric item base to two selection interfaces.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcSolidModel extends ALinIfcGeometricRepresentationItem implements ILinIfcBooleanOperand, ILinIfcSolidOrShell {

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
