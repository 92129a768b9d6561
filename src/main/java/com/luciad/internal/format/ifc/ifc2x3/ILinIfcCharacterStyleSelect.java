/*
 * Marks character style select values, whose one operation is accepting an ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public interface ILinIfcCharacterStyleSelect {
    void accept(ILcdModelVisitor visitor);
}
