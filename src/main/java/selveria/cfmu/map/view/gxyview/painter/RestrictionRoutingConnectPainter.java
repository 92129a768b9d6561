package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionPointListPainterStyle;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A class to paint a RoutingConnect of a restriction.
 */
public class RestrictionRoutingConnectPainter extends AbstractPointListPainter {
    private static final long serialVersionUID = 1259893653829966120L;
    private static final Logger LOG = new Logger(RestrictionRoutingConnectPainter.class);
    /* INSTANCE VARIABLES */
    private RestrictionPointListPainterStyle restrictionPointListPainterStyle;

    /**
     * Constructor.
     * @param aPointStyle Decorator used for the points.
     * @param aRestrictionPointListPainterStyle the style to use when painting
     * the routing connects.
     */
    public RestrictionRoutingConnectPainter(PointStyle aPointStyle,
            RestrictionPointListPainterStyle aRestrictionPointListPainterStyle) {
        // The 80 is passed unchanged to the point list painter base class.
        super(aPointStyle, 80);
        restrictionPointListPainterStyle = aRestrictionPointListPainterStyle;
    }

    protected String retrieveLabel() {
        // Every segment label of a routing connect shows the business id of its restriction.
        return ((IFlowElement) getObject()).getRestriction().getBusinessId();
    }

    /**
     * Iterates through all the segments of this routing connect.
     * @param aGraphics The graphics to draw on.
     * @param aMode The painting mode.
     * @param aGXYContext The gxy context.
     */
    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

        // Get the point list object from the set object method.
        ILcdPointList pointList = (ILcdPointList) getObject();
        // The last used mode and context are stored because getPossibleLocationCount has no
        // context parameter and reads them back.
        setLastUsedMode(aMode);
        setLastUsedContext(aGXYContext);
        // Setup the graphics object.
        restrictionPointListPainterStyle.setupGraphics(aGraphics, getObject(),
                aMode, aGXYContext);

        // Arrow style 2 draws arrows and 0 draws none.
        int arrowStyle = isDrawArrows() ? 2 : 0;

        // Split the point list into segments.
        for (int i = 0; i < pointList.getPointCount() - 1; i++) {
            // Painting stops early if the painting thread is interrupted, leaving the remaining
            // segments unpainted.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            // Paint the segment.
            paintSegment(pointList, i, aGraphics, aMode, aGXYContext, null,
                    arrowStyle, false, false);
        }
    }

    /**
     * Calculates the bounds of the label of the current segment.
     * @param aGraphics Graphics to draw on
     * @param aMode Painting mode
     * @param aGXYContext Gxy context
     * @param aRectangleSFCT the rectangle
     * @return The bounds in SFCT.
     * @throws TLcdNoBoundsException If the bounds could not be calculated.
     */
    @Override
    public double labelBoundsSFCT(
            Graphics aGraphics,
            int aMode,
            ILcdGXYContext aGXYContext,
            Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
        // Get the point list to draw, from the set object.
        ILcdPointList pointList = (ILcdPointList) getObject();
        setLastUsedMode(aMode);
        setLastUsedContext(aGXYContext);

        // Figure out which label should be drawn for this segment.
        int segment = getLabelIndex();
        // A list of n points has n - 1 segments, so 4 points give segments 0 to 2; a label index
        // of 3 or more has no segment.
        int segmentCount = pointList.getPointCount() - 1;

        // See if this segment might be labeled.
        if (isSegmentLabeled(aMode, aGXYContext) && segment < segmentCount) {
            return segmentLabelBoundsSFCT(pointList,
                    segment,
                    aGraphics,
                    aMode,
                    aGXYContext,
                    retrieveLabel(),
                    aRectangleSFCT);
        } else {
            // There is no label on this segment.
            LOG.error("The points of a pointlist of a restriction may not be labeled by this class");
            // Point labels and out-of-range segments are not supported, so this reports no bounds
            // instead of returning a size.
            throw new TLcdNoBoundsException(
                    "The points of a pointlist of a restriction may not be labeled by this class");
        }
    }

    @Override
    public int getPossibleLocationCount(Graphics aGraphics) {
        // Get the point list to draw, from the set object.
        ILcdPointList pointList = (ILcdPointList) getObject();

        // See if there are labels to be painted.
        if (isSegmentLabeled(getLastUsedMode(), getLastUsedContext())) {
            // Figure out which label should be drawn for this segment.
            int segment = getLabelIndex();
            int segmentCount = pointList.getPointCount() - 1;

            // See if this segment might be labeled.
            if (segment < segmentCount) {
                // The number of candidate label positions comes from the line painter for the two
                // end points of the chosen segment.
                return getLinePainter().getPossibleLocationCount(aGraphics,
                        getLastUsedMode(),
                        getLastUsedContext(),
                        pointList.getPoint(segment),
                        pointList.getPoint(segment + 1));
            } else {
                // There is no label on this segment.
                LOG.error("The points of a pointlist of a restriction may not be labeled by this class");

                return 0;
            }
        } else {
            // There is no possible location for this segment.
            LOG.error("The points of a pointlist of a restriction may not be labeled by this class");

            return 0;
        }
    }

    @Override
    public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
        // Get the point list to draw, from the set object.
        ILcdPointList pointList = (ILcdPointList) getObject();
        // Only the context is stored; the mode stays as last set by a paint or label call.
        setLastUsedContext(aGXYContext);

        int labelCount = 0;

        // See if there are labels to be painted.
        if (isSegmentLabeled(getLastUsedMode(), aGXYContext)) {
            // One label per segment.
            labelCount = pointList.getPointCount() - 1;
        }
        return labelCount;
    }

    @Override
    protected void doPaintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        // Get the point list to draw, from the set object.
        ILcdPointList pointList = (ILcdPointList) getObject();
        setLastUsedMode(aMode);
        setLastUsedContext(aGXYContext);
        // Figure out which label should be drawn for this segment.
        int segment = getLabelIndex();
        int segmentCount = pointList.getPointCount() - 1;

        // See if this segment might be labeled.
        if (isSegmentLabeled(aMode, aGXYContext)) {
            if (segment < segmentCount) {
                // A segment outside the projection bounds is logged and skipped instead of
                // stopping label painting.
                try {
                    // Setup the graphics object.
                    restrictionPointListPainterStyle.setupGraphics(aGraphics,
                            pointList, aMode, aGXYContext);
                    paintSegmentLabel(pointList,
                            segment,
                            aGraphics,
                            aMode,
                            aGXYContext,
                            retrieveLabel(),
                            false);
                } catch (TLcdOutOfBoundsException aOutOfBoundsEx) {
                    // Not in the projection.
                    LOG.fail("The restriction segment label could not be painted, it is not in the projection bounds.");

                }
            } else {
                LOG.error("The points of a pointlist of a restriction may not be labeled by this class");

            }
        } else {
            LOG.error("The points of a pointlist of a restriction may not be labeled by this class");

        }
    }
}
