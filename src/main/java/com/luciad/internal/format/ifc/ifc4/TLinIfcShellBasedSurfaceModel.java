package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * {@code IfcShellBasedSurfaceModel} is a geometric representation item that is constructed from a set of surfaces
 * ({@code IfcConnectedFaceSet} or listed individually). According to the parametric rules of the items forming this
 * set these faces may be closed or open. The identification of groups has for the moment no local-specific semantics
 * defined, but these groups may be used for special collections of faces.
 * The use of {@code IfcShellBasedSurfaceModel} is allowed as part of the surface-based geometric model representation
 * types.
 */
public class TLinIfcShellBasedSurfaceModel extends ALinIfcGeometricRepresentationItem {

    /**
     * A Set, so iteration order depends on the implementation the caller supplies; the setter
     * keeps that set without copying.
     */
    private Set<ILinIfcShell> sbsmBoundary;

    /**
     * Returns null until a boundary set has been assigned.
     */
    public Set<ILinIfcShell> getSbsmBoundary() {
        return sbsmBoundary;
    }

    public void setSbsmBoundary(Set<ILinIfcShell> aSbsmBoundary) {
        sbsmBoundary = aSbsmBoundary;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcShellBasedSurfaceModel(this);
    }
}
