package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionPointListPainterStyle;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Painter of {@link selveria.cfmu.map.model.restriction.IFlowElement} on segment or point level.
 */
public class RestrictionDCTPainter extends AbstractPointListPainter {

    private static final long serialVersionUID = 7511423876895561909L;

    private static final Logger LOG = new Logger(RestrictionDCTPainter.class);

    private RestrictionPointListPainterStyle restrictionPointListPainterStyle;

    public RestrictionDCTPainter(PointStyle aPointStyle, RestrictionPointListPainterStyle aRestrictionPointListPainterStyle) {
        // The meaning of 80 is defined by AbstractPointListPainter.
        super(aPointStyle, 80);
        restrictionPointListPainterStyle = aRestrictionPointListPainterStyle;
    }

    protected String retrieveLabel() {
        return ((IFlowElement) getObject()).getRestriction().getBusinessId();
    }

    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        // get a variable which we can use in the inner sections
        ILcdPointList object = (ILcdPointList) getObject();

        setLastUsedMode(aMode);
        setLastUsedContext(aGXYContext);

        restrictionPointListPainterStyle.setupGraphics(aGraphics, object, aMode, aGXYContext);

        // With n points there are n-1 segments; a single point gives zero, so no segment is
        // painted.
        int segmentCount = object.getPointCount() - 1;
        // Either two arrows per segment or none.
        int aArrowsToBeDrawnOnEverySegments = isDrawArrows() ? 2 : 0;

        String label = retrieveLabel();
        for (int i = 0; i < segmentCount; i++) {
            // Stops early on interruption and leaves the remaining segments unpainted.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            //draw from  start point to end point by default
            paintSegment(object, i, aGraphics, aMode, aGXYContext, label, aArrowsToBeDrawnOnEverySegments, false, false);
        }
    }

    @Override
    public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT)
            throws TLcdNoBoundsException {
        // get a variable which we can use in the inner sections
        ILcdPointList object = (ILcdPointList) getObject();
        setLastUsedMode(aMode);
        setLastUsedContext(aGXYContext);

        // Label indices list segments first and then points. Example: 4 points give segments 0..2
        // and points at indices 3..6.
        int labelIndex = getLabelIndex();
        int segmentCount = object.getPointCount() - 1;
        // if labeling segments
        if (isSegmentLabeled(aMode, aGXYContext)) {
            // if label index is a segment
            if (labelIndex < segmentCount) {
                return segmentLabelBoundsSFCT(object,
                                              labelIndex,
                                              aGraphics,
                                              aMode,
                                              aGXYContext,
                                              retrieveLabel(),
                                              aRectangleSFCT);
            } else {
                // label index is a point, but take into account that
                // the segment indices are first!
                int pointIndex = labelIndex - segmentCount;
                // A point index above segmentCount is past the last point; no bounds are found and
                // 0 is returned.
                if (pointIndex <= segmentCount) {
                    getPointLabelPainter().setObject(object.getPoint(pointIndex), object);
                    return getPointLabelPainter().labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
                }
            }
        } else {
            // if labeling only points
            // label index is a point
            int pointIndex = labelIndex;
            if (pointIndex <= segmentCount) {
                getPointLabelPainter().setObject(object.getPoint(pointIndex), object);
                return getPointLabelPainter().labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
            }
        }
        return 0d;
    }

    @Override
    public int getPossibleLocationCount(Graphics aGraphics) {
        // get a variable which we can use in the inner sections
        ILcdPointList object = (ILcdPointList) getObject();

        // if labeling segments
        if (isSegmentLabeled(getLastUsedMode(), getLastUsedContext())) {
            // if label index is a segment
            int labelIndex = getLabelIndex();
            int segmentCount = object.getPointCount() - 1;
            if (labelIndex < segmentCount) {
                // The segment runs from point labelIndex to point labelIndex+1.
                return getLinePainter().getPossibleLocationCount(aGraphics,
                                                                 getLastUsedMode(),
                                                                 getLastUsedContext(),
                                                                 object.getPoint(labelIndex),
                                                                 object.getPoint(labelIndex + 1));
            } else {
                // label index is a point, but take into account that
                // the segment indices are first!
                return getPointLabelPainter().getPossibleLocationCount(aGraphics);
            }
        } else {
            // if labeling only points
            // label index is a point
            return getPointLabelPainter().getPossibleLocationCount(aGraphics);
        }
    }

    @Override
    public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
        // get a variable which we can use in the inner sections
        ILcdPointList object = (ILcdPointList) getObject();
        // The mode stored by the last paint call is used here because this method gets no mode.
        setLastUsedContext(aGXYContext);

        int labelCount = 0;
        if (isSegmentLabeled(getLastUsedMode(), aGXYContext)) {
            // One label per segment, plus one per point below when points are labeled too.
            // Example: 4 points with both kinds give 3+4=7.
            labelCount = object.getPointCount() - 1;
        }
        if (isPointLabeled(getLastUsedMode(), aGXYContext)) {
            labelCount += object.getPointCount();
        }
        return labelCount;
    }

    @Override
    public boolean isPointIconPainted(Object aSegment, int aPointIndex, EnvironmentObjectLayer aLayer, boolean aDeclutterMode) {
        // Paint depending on scale, layer type and visibility
        return isIconAndLabelScaleOK() && isDrawPointIcons(aLayer.getLayered().getType()) && isVisible();
    }

    protected boolean isVisible() {
        Object object = getObject();
        // Objects that are not IFlowElement are always treated as visible.
        return !(object instanceof IFlowElement) || RestrictionViewPointUtil.getInstance().isVisible((IFlowElement) object);
    }

    @Override
    protected void doPaintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        // get a variable which we can use in the inner sections
        ILcdPointList object = (ILcdPointList) getObject();
        setLastUsedMode(aMode);
        setLastUsedContext(aGXYContext);

        int labelIndex = getLabelIndex();
        int segmentCount = object.getPointCount() - 1;
        if (isSegmentLabeled(aMode, aGXYContext)) {
            if (labelIndex < segmentCount) {
                // if label index is a segment
                try {
                    // setup Style:
                    restrictionPointListPainterStyle.setupGraphics(aGraphics, object, aMode, aGXYContext);
                    paintSegmentLabel(object, labelIndex, aGraphics, aMode, aGXYContext, retrieveLabel(), false);

                } catch (TLcdOutOfBoundsException e) {
                    // A segment outside the projection bounds is logged and skipped rather than
                    // failing the whole label paint.
                    LOG.fail("The restriction segment label could not be painted, it is not in the projection bounds.");
                }
            } else {
                // label index is a point, but take into account that
                // the segment indices are first!
                int pointIndex = labelIndex - segmentCount;
                if (pointIndex <= segmentCount) {
                    // conflict testing is done in method labelBoundsSFCT(),
                    // so paint it
                    getPointLabelPainter().setObject(object.getPoint(pointIndex), object);
                    getPointLabelPainter().paintLabel(aGraphics, aMode, aGXYContext);
                }
            }
        } else {
            // label index is a point
            int pointIndex = labelIndex;
            if (pointIndex <= segmentCount) {
                getPointLabelPainter().setObject(object.getPoint(pointIndex), object);
                getPointLabelPainter().paintLabel(aGraphics, aMode, aGXYContext);
            }
        }
    }
}
