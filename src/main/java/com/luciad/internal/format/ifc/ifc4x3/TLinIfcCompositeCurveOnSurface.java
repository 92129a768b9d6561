package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>A composite curve on surface is a composition of curves on a surface.</div>
 */
public class TLinIfcCompositeCurveOnSurface extends TLinIfcCompositeCurve implements ILinIfcCurveOnSurface {
    /**
     * Inherits segments and the self-intersect flag unchanged; only the visit target differs.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcCompositeCurveOnSurface(this);
    }
}
