package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>An IfcCompositeCurveSegment is a segment of an IfcCompositeCurve, documenting the sense of the segment and the curve reference, which can be either a curve
 * constructed from IfcCurve or from an IfcPolyline.</div>
 */
public class TLinIfcCompositeCurveSegment extends ALinIfcSegment {
    /**
     * When false, the segment runs opposite to its parent curve's parameter direction.
     */
    private TLinIfcBoolean sameSense;
    /**
     * Holds only the reference; bounds of the segment come from the parent curve itself.
     */
    private ALinIfcCurve parentCurve;

    /**
     * Defines whether or not the segment has the sense of the parent curve reference, i.e. the results of the "ParamToPoint" function for the added curve
     * segment have the same results as the "ParamToPoint" function for the parent curve.
     *
     * @return the same sense flag
     */
    public TLinIfcBoolean getSameSense() {
        return sameSense;
    }
    public void setSameSense(TLinIfcBoolean sameSense) {
        this.sameSense = sameSense;
    }

    /**
     * Parent curve which the segment is related to. Either an IfcCurve or a IfcPolyline shall be referenced.
     *
     * @return the parent curve
     */
    public ALinIfcCurve getParentCurve() {
        return parentCurve;
    }
    /**
     * Any curve subtype is accepted here, so nothing limits the reference to the two kinds named
     * above.
     */
    public void setParentCurve(ALinIfcCurve parentCurve) {
        this.parentCurve = parentCurve;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Visits the segment only; the parent curve is reached through the visitor if needed.
        aVisitor.visitIfcCompositeCurveSegment(this);
    }
}
