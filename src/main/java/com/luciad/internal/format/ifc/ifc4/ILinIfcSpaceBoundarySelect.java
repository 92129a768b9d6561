package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcSpaceBoundarySelect.
 * Interface type for IfcSpaceBoundarySelect
 */
public interface ILinIfcSpaceBoundarySelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
