package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcShell.
 * Interface type for IfcShell
 */
public interface ILinIfcShell {

    /**
     * Lets a visitor handle whichever type implements this shell.
     */
    void accept(ILcdModelVisitor visitor);

}
