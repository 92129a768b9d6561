/*
 * A colour counts as both fill style and symbol style select; one accept serves both inherited
 * declarations.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public interface ILinIfcColour extends ILinIfcFillStyleSelect, ILinIfcSymbolStyleSelect {
    @Override
    void accept(ILcdModelVisitor visitor);
}
