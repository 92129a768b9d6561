/*
 * Abstract geometric item that adds no state but can serve as a boolean operand or as a
 * solid-or-shell value.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcSolidModel</code>
 */
public abstract class ALinIfcSolidModel
    extends ALinIfcGeometricRepresentationItem
    implements ILinIfcBooleanOperand, ILinIfcSolidOrShell {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
