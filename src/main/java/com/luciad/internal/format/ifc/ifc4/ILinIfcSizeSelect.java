package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcSizeSelect.
 * Interface type for IfcSizeSelect
 */
public interface ILinIfcSizeSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
