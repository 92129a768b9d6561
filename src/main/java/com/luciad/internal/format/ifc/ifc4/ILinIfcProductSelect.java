package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcProductSelect.
 * Interface type for IfcProductSelect
 */
public interface ILinIfcProductSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
