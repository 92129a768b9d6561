/*
 * Marks applied value select values, whose one operation is accepting an ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public interface ILinIfcAppliedValueSelect {
    void accept(ILcdModelVisitor visitor);
}
