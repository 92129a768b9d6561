package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAdvancedFace extends TLinIfcFaceSurface {
    /**
     * Overrides the parent's accept so that visitors can tell advanced faces apart from plain face
     * surfaces.
     */
    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAdvancedFace(this);
    }
}
