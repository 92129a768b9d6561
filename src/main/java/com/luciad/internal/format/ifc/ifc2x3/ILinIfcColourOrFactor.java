/*
 * Marks colour-or-factor values, whose one operation is accepting an ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public interface ILinIfcColourOrFactor {
    void accept(ILcdModelVisitor visitor);
}
