/*
 * Marks classification notation select values, visited through accept with an ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public interface ILinIfcClassificationNotationSelect {
    void accept(ILcdModelVisitor visitor);
}
