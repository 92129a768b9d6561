package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * <div>A composite curve consists of segments, i.e. of bounded curves. The segments shall be connected head to tail, but curves may intersect themselves if the appropriate flag is set.</div>
 */
public class TLinIfcCompositeCurve extends ALinIfcBoundedCurve {
    /**
     * Order matters: segments join head to tail in list sequence, so reordering changes the curve.
     */
    private List<ALinIfcSegment> segments;
    /**
     * A logical value rather than a boolean, so it can hold a third state besides true and false.
     */
    private TLinIfcLogical selfIntersect;

    /**
     * Sequence of segments which are connected with each other topologically and geometrically. Each segment is itself a bounded curve.
     *
     * @return the list of segments.
     */
    public List<ALinIfcSegment> getSegments() {
        return segments;
    }
    /**
     * The list is kept as given; nothing checks that the segments really connect.
     */
    public void setSegments(List<ALinIfcSegment> segments) {
        this.segments = segments;
    }

    /**
     * Indicates whether the curve intersects itself or not.
     *
     * @return self intersect flag
     */
    public TLinIfcLogical getSelfIntersect() {
        return selfIntersect;
    }
    public void setSelfIntersect(TLinIfcLogical selfIntersect) {
        this.selfIntersect = selfIntersect;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Subclasses such as the curve-on-surface variant override this so visitors see the
        // narrower type.
        aVisitor.visitIfcCompositeCurve(this);
    }
}
