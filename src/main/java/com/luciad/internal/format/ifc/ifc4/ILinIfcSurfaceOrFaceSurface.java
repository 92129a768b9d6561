package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcSurfaceOrFaceSurface.
 * Interface type for IfcSurfaceOrFaceSurface
 */
public interface ILinIfcSurfaceOrFaceSurface {

    /**
     * Lets a visitor handle the surface or face surface held here.
     */
    void accept(ILcdModelVisitor visitor);

}
