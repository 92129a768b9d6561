package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcResourceSelect.
 * Interface type for IfcResourceSelect
 */
public interface ILinIfcResourceSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
