package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>A curve-like geometry connection describes the coincidence of a particular curve represented within two physical elements. It assumes that, through some means, identical representations within both physical elements have been created.</div>
 * <div>NOTE: Although IfcConnectionCurveGeometry is called a physical connection, it is still an association and not a physical constraint to recreate the connection, whenever the physical elements are moved, for example. It is left to the CAD system how a connection of physical behaviour among both objects shall be maintained.</div>
 */
public class TLinIfcConnectionCurveGeometry extends ALinIfcConnectionGeometry {
    /**
     * Either a curve or an edge curve may be held, as the select-type interface allows.
     */
    private ILinIfcCurveOrEdgeCurve curveOnRelatingElement;
    /**
     * Relates to the same curve as on the relating element; the two are meant to be identical
     * representations.
     */
    private ILinIfcCurveOrEdgeCurve curveOnRelatedElement;

    /**
     * The curve on the (preferred) relating element which constraints the connection geometry.
     *
     * @return curve on relating element
     */
    public ILinIfcCurveOrEdgeCurve getCurveOnRelatingElement() {
        return curveOnRelatingElement;
    }
    public void setCurveOnRelatingElement(ILinIfcCurveOrEdgeCurve aCurveOnRelatingElement) {
        curveOnRelatingElement = aCurveOnRelatingElement;
    }

    /**
     * The curve on the (preferred) related element which constraints the connection geometry.
     *
     * @return curve on related element
     */
    public ILinIfcCurveOrEdgeCurve getCurveOnRelatedElement() {
        return curveOnRelatedElement;
    }
    public void setCurveOnRelatedElement(ILinIfcCurveOrEdgeCurve aCurveOnRelatedElement) {
        curveOnRelatedElement = aCurveOnRelatedElement;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Dispatches for the curve connection only; the curves are reached through the visitor.
        aVisitor.visitIfcConnectionCurveGeometry(this);
    }
}
