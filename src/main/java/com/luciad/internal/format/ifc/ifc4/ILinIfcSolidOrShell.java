package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcSolidOrShell.
 * Interface type for IfcSolidOrShell
 */
public interface ILinIfcSolidOrShell {

    /**
     * Lets a visitor handle the solid or shell held here.
     */
    void accept(ILcdModelVisitor visitor);

}
