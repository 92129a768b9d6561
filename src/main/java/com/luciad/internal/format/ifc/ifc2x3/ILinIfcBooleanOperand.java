/*
 * Marks boolean operands, which callers handle by passing an ILcdModelVisitor to accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public interface ILinIfcBooleanOperand {
    void accept(ILcdModelVisitor visitor);
}
