package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcSurfaceStyleElementSelect.
 * Interface type for IfcSurfaceStyleElementSelect
 */
public interface ILinIfcSurfaceStyleElementSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
