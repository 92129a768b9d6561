package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>A surface geometry connection describes the coincidence of a particular surface represented within two physical elements. It assumes that, through some means, identical representations within both physical elements have been created.</div>
 * <div>NOTE: Although IfcConnectionSurfaceGeometry is called a physical connection, it is still an association and not a physical constraint to recreate the connection, whenever the physical elements are moved, for example. It is left to the CAD system how a connection of physical behaviour among both objects shall be maintained.</div>
 */
public class TLinIfcConnectionSurfaceGeometry extends ALinIfcConnectionGeometry {
    /**
     * Either a surface or a face surface may be held, as the select-type interface allows.
     */
    private ILinIfcSurfaceOrFaceSurface surfaceOnRelatingElement;
    private ILinIfcSurfaceOrFaceSurface surfaceOnRelatedElement;

    /**
     * The surface on the (preferred) relating element is the surface which constraints the connection geometry.
     *
     * @return surface on relating element
     */
    public ILinIfcSurfaceOrFaceSurface getSurfaceOnRelatingElement() {
        return surfaceOnRelatingElement;
    }
    public void setSurfaceOnRelatingElement(ILinIfcSurfaceOrFaceSurface aSurfaceOnRelatingElement) {
        surfaceOnRelatingElement = aSurfaceOnRelatingElement;
    }

    /**
     * The surface on the (preferred) related element is the surface which constraints the connection geometry.<br/>
     * Both surfaces shall be of identical type.
     *
     * @return surface on related element
     */
    public ILinIfcSurfaceOrFaceSurface getSurfaceOnRelatedElement() {
        return surfaceOnRelatedElement;
    }
    /**
     * Both surfaces are expected to be of identical type, but nothing here checks that.
     */
    public void setSurfaceOnRelatedElement(ILinIfcSurfaceOrFaceSurface aSurfaceOnRelatedElement) {
        surfaceOnRelatedElement = aSurfaceOnRelatedElement;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Dispatches for the surface connection only; the surfaces are reached through the
        // visitor.
        aVisitor.visitIfcConnectionSurfaceGeometry(this);
    }
}
