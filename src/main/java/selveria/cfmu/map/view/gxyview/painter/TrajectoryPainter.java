/*
 * Paints a BasicTrajectory as one dashed line per segment, and also serves as its own label
 * painter. Label indices cover the segment labels first, one per segment, then the point labels,
 * which are handed to the point label painter for significant points and aerodromes. For segment
 * labels, one segment index is chosen from the segments' label states and cached on the point list
 * for the current view scale and world origin. The paint and label entry points record the mode
 * and context they receive, and getPossibleLocationCount and getLabelCount read those recorded
 * values, so a paint or bounds call must come before them.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.MathUtil;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ProfilePaintFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Every paint and label method casts getObject() to BasicTrajectory without checking, so the
 * object set on this painter must be one.
 */
public class TrajectoryPainter extends AbstractPointListPainter implements ILcdGXYLabelPainterProvider {

    private static final long serialVersionUID = 3979012482557001370L;

    /**
     * Private identity key under which the forced segment label index is stored in a point list's
     * ILcdCache, so it cannot clash with keys used by other code.
     */
    private static final Object LABEL_CACHE_KEY = new Object();

    private static final Logger LOG = new Logger(TrajectoryPainter.class);

    private static final Paint SELECTED_PAINT = Color.YELLOW;

    /**
     * A single dash length makes 6.5-unit dashes alternate with 6.5-unit gaps.
     */
    private static final float[] DASH = {6.5f};

    private static final Stroke DASHED_STROKE = new BasicStroke(2, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10f, DASH, 0f);

    /**
     * When false, segment labels are neither painted nor given bounds, and every segment reports
     * label state 1.
     */
    private boolean paintFlightLabels = true;

    /**
     * Create new trajectory painter.
     * 
     * @param aPointStyle
     *            point style for painting waypoints
     */
    public TrajectoryPainter(PointStyle aPointStyle) {
        super(aPointStyle);
        // Segment labelling is on from construction; whether segment labels are actually drawn is
        // further gated by paintFlightLabels.
        setLabelSegments(true);
    }

    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        BasicTrajectory object = (BasicTrajectory) getObject();
        // Recorded so that later calls which receive no mode or context, such as
        // getPossibleLocationCount, can reuse them.
        setLastUsedMode(aMode);
        setLastUsedContext(aGXYContext);
        // 0x20: selected paint mode
        boolean selected = (aMode & 0x20) != 0;
        final int arrowMode;
        if (isDrawArrows()) {
            arrowMode = 2;
        } else {
            arrowMode = 0;
        }
        Graphics2D graphics2D = (Graphics2D) aGraphics;
        // The selected paint is set once before the loop, and the loop skips its per-segment paint
        // when selected, so every segment is drawn in yellow.
        if (selected) {
            graphics2D.setPaint(SELECTED_PAINT);
        }
        int segmentCount = getNumberOfSegments(object);
        // The loop stops early if the painting thread is interrupted, leaving the remaining
        // segments undrawn; a trajectory with one point has zero segments and draws nothing.
        for (int i = 0; i < segmentCount && !Thread.currentThread().isInterrupted(); i++) {
            if (!selected) {
                graphics2D.setPaint(getPaintForSegmentIndex(object, i));
            }
            graphics2D.setStroke(getStrokeForSegmentIndex(object, i));
            // The flag after arrowMode is true for every segment except the last; the
            // projected-profile preference is read again for each segment.
            paintSegment(object, i, aGraphics, aMode, aGXYContext, null, arrowMode, i != segmentCount - 1, PreferenceService.getValue(MapPreferences.DossierFlightShowProjectedAoProfile).booleanValue());
        }
    }

    @Override
    public ILcdGXYLabelPainter getGXYLabelPainter(Object object) {
        // Any other object gets no label painter; for a point list this shared instance is bound
        // to the object, so it labels whichever object was passed most recently.
        if (object instanceof ILcdPointList) {
            setObject(object);
            return this;
        }
        return null;
    }

    @Override
    public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT)
            throws TLcdNoBoundsException {
        BasicTrajectory object = (BasicTrajectory) getObject();
        setLastUsedMode(aMode);
        setLastUsedContext(aGXYContext);

        // Indices below the segment count address segment labels, the rest address points; for
        // example 5 points give 4 segments, so label index 6 refers to point 2.
        int labelIndex = getLabelIndex();
        //
        // - Segment
        //
        int segmentCount = getNumberOfSegments(object);
        if (labelIndex < segmentCount) {
            return segmentLabelBoundsSFCT(object, labelIndex, aGraphics, aMode, aGXYContext, retrieveSegmentLabel(), aRectangleSFCT);
        }

        //
        // - Point
        //
        labelIndex -= segmentCount;
        // Because the point count is the segment count plus one, this accepts every point index;
        // only indices beyond the last point fall through to 0.0.
        if (labelIndex <= segmentCount) {
            ILcdPoint point = object.getPoint(labelIndex);
            if (point instanceof ISignificantPoint || point instanceof IAerodrome) {
                getPointLabelPainter().setObject(point, object);
                return getPointLabelPainter().labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
            } else {
                // Points that are neither significant points nor aerodromes have no label, which
                // is signalled by this exception.
                throw new TLcdNoBoundsException("It is not a significant point!");
            }
        }
        return 0.0;
    }

    @Override
    public void setLocationIndex(int index) {
        // Forwarded to the point label painter too, so point labels use the same location index as
        // segment labels.
        getPointLabelPainter().setLocationIndex(index);
        super.setLocationIndex(index);
    }

    @Override
    public int getPossibleLocationCount(Graphics aGraphics) {
        BasicTrajectory object = (BasicTrajectory) getObject();
        int labelIndex = getLabelIndex();
        //
        // - Segment
        //
        int segmentCount = getNumberOfSegments(object);
        if (labelIndex < segmentCount) {
            // The segment's location count comes from the line painter between its two end points,
            // using the last recorded mode and context.
            return getLinePainter().getPossibleLocationCount(aGraphics, getLastUsedMode(), getLastUsedContext(),
                    object.getPoint(labelIndex), object.getPoint(labelIndex + 1));
        }
        // Point label indices go to the point label painter, which works on whatever point it was
        // last given through setObject.
        return getPointLabelPainter().getPossibleLocationCount(aGraphics);
    }

    @Override
    public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
        BasicTrajectory object = (BasicTrajectory) getObject();
        setLastUsedContext(aGXYContext);

        int labelCount = 0;
        //
        // - Segment
        //
        labelCount = getNumberOfSegments(object);

        //
        // - Point
        //
        if (isPointLabeled(getLastUsedMode(), aGXYContext)) {
            labelCount += object.getPointCount();
        }
        return labelCount;
    }

    @Override
    protected void doPaintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        BasicTrajectory object = (BasicTrajectory) getObject();
        setLastUsedMode(aMode);
        setLastUsedContext(aGXYContext);

        int labelIndex = getLabelIndex();
        //
        // - Segment
        //
        int segmentCount = getNumberOfSegments(object);
        if (labelIndex < segmentCount) {
            try {
                // An out-of-bounds failure is logged rather than thrown, so the rest of the label
                // pass continues.
                paintSegmentLabel(object, labelIndex, aGraphics, aMode, aGXYContext, retrieveSegmentLabel(), PreferenceService.getValue(MapPreferences.DossierFlightShowProjectedAoProfile).booleanValue());
            } catch (TLcdOutOfBoundsException e) {
                LOG.error("Could not paint trajectory segment label " + retrieveSegmentLabel());
            }
        } else {
            //
            // - Point
            //
            labelIndex -= segmentCount;
            if (labelIndex <= segmentCount) {
                ILcdPoint point = object.getPoint(labelIndex);
                // Unlike labelBoundsSFCT, points without a label are skipped silently here instead
                // of raising an exception.
                if (point instanceof ISignificantPoint || point instanceof IAerodrome) {
                    getPointLabelPainter().setObject(point, object);
                    getPointLabelPainter().paintLabel(aGraphics, aMode, aGXYContext);
                }
            }
        }
    }

    /**
     * @return whether trajectory segment labels are painted
     */
    public boolean isPaintFlightLabels() {
        return paintFlightLabels;
    }

    /**
     * @param paintFlightLabels boolean flag. If false trajectory segment labels are not painted at all
     */
    public void setPaintFlightLabels(boolean paintFlightLabels) {
        this.paintFlightLabels = paintFlightLabels;
    }

    /**
     * Returns the color for the profile of the specified trajectory.
     * 
     * @param trajectory
     *            the trajectory on which the profile is defined.
     * @return the color of the profile.
     */
    protected Paint getPaintForSegmentIndex(BasicTrajectory trajectory, int aSegmentIndex) {
        // The paint depends only on the trajectory's colour preference key, not on the segment
        // index, so all segments of one trajectory share it.
        PreferenceKey<Color> colorPropertyName = trajectory.getColorPropertyName();
        return ProfilePaintFactory.getProfilePaint(colorPropertyName);
    }

    protected Stroke getStrokeForSegmentIndex(BasicTrajectory trajectory, int aSegmentIndex) {
        // All segments get the same dashed stroke; the index lets subclasses vary it per segment.
        return DASHED_STROKE;
    }

    /*
     * Returns the label of the trajectory's segments: its business id.
     */
    protected String retrieveSegmentLabel() {
        return ((BasicTrajectory) getObject()).getBusinessId();
    }

    @Override
    protected boolean paintSegmentLabel(ILcdPointList aSegment, int aOffset, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, String aLabel, boolean aUseProjected) throws TLcdOutOfBoundsException {
        boolean drawnLabel = false;
        if (isPaintFlightLabels()) {
            // Computed once per view scale and origin when the list is cached; the last argument
            // below is true for every segment except this forced one.
            int segment_index_to_label = retrieveForcedSegmentLabelIndex(aSegment, aGraphics, aMode, aGXYContext);
            Graphics2D graphics2d = (Graphics2D) aGraphics;
            // The previous paint is restored in finally, so the label colour does not leak into
            // later drawing even when the base call throws.
            Paint oldPaint = graphics2d.getPaint();
            try {
                // The label is painted with the color of the first segment (or yellow when selected).
                graphics2d.setPaint((aMode & 0x20) != 0 ? Color.yellow : getPaintForSegmentIndex(
                        (BasicTrajectory) getObject(), 0));
                drawnLabel = paintSegmentLabel(aSegment, aOffset, aGraphics, aMode, aGXYContext, aLabel, aUseProjected, segment_index_to_label != aOffset);
            } finally {
                graphics2d.setPaint(oldPaint);
            }
        }
        return drawnLabel;
    }

    @Override
    protected double segmentLabelBoundsSFCT(ILcdPointList aSegment, int aOffset, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
            String aLabel, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
        if (isPaintFlightLabels()) {
            int segment_index_to_label = retrieveForcedSegmentLabelIndex(aSegment, aGraphics, aMode, aGXYContext);
            // Same rule as in paintSegmentLabel: only the forced segment gets false as the flag.
            return super.segmentLabelBoundsSFCT(aSegment, aOffset, aGraphics, aMode, aGXYContext, aLabel, segment_index_to_label != aOffset, aRectangleSFCT);
        } else {
            // With flight labels off, no segment has bounds, so no segment label is placed.
            throw new TLcdNoBoundsException("No bounds found for this segment!");
        }
    }

    @Override
    protected int retrievePaintSegmentLabelState(ILcdPointList aSegment, int aOffset, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        if (isPaintFlightLabels()) {
            return super.retrievePaintSegmentLabelState(aSegment, aOffset, aGraphics, aMode, aGXYContext);
        } else {
            // State 1 ends a run in computeForcedSegmentLabelIndex, so with labels off no run
            // starts and the forced index becomes -1.
            return 1;
        }
    }

    private static int getNumberOfSegments(ILcdPointList aPointList) {
        // A polyline of n points has n - 1 segments, e.g. 5 points give 4.
        return aPointList.getPointCount() - 1;
    }

    /**
     * Returns the middle index of the first run of consecutive segments in label state 2,
     * or -1 as soon as a segment has a state other than 1 or 2.
     */
    private int computeForcedSegmentLabelIndex(ILcdPointList aPointList, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        int interval_min = -1;
        int interval_max = -1;
        int segmentCount = getNumberOfSegments(aPointList);
        for (int i = 0; i < segmentCount; i++) {
            // Dispatches to the overridable state method, so the flight-label switch also applies
            // here.
            int state = retrievePaintSegmentLabelState(aPointList, i, aGraphics, aMode, aGXYContext);
            switch (state) {
                case 1: { // end of run
                    // Only the first run is recorded: once interval_max is set, later state-2
                    // segments do not move either bound.
                    if (interval_min != -1 && interval_max == -1) {
                        interval_max = i - 1;
                    }
                    break;
                }
                case 2: {
                    if (interval_min == -1) {
                        interval_min = i; // start of run
                    }
                    break;
                }
                default:
                    // Any state other than 1 or 2 aborts the search, so no segment is forced.
                    return -1;
            }
        }
        if (interval_min == -1) {
            return -1;
        }
        if (interval_max == -1) {
            // A run that lasts to the end of the list ends at the last segment.
            interval_max = segmentCount - 1;
        }
        // Example: a run of state-2 segments from index 2 to 6 gives 2 + (6 - 2) / 2 = 4. If no
        // segment is in state 2, -1 is returned above.
        return interval_min + ((interval_max - interval_min) / 2);
    }

    private int retrieveForcedSegmentLabelIndex(ILcdPointList aPointList, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        // Lists that implement ILcdCache keep the result, because computing it queries the label
        // state of every segment; other lists recompute it on each call.
        if (aPointList instanceof ILcdCache) {
            // Use the point list's cache
            ILcdCache cache = (ILcdCache) aPointList;
            MyCachedObject cachedObject = (MyCachedObject) cache.getCachedObject(LABEL_CACHE_KEY);
            // A stored entry is reused only while the view's scale and world origin match the
            // values taken when it was stored.
            if ((cachedObject == null) || !cachedObject.isValid(aGXYContext)) {
                // Compute
                int forcedSegmentLabelIndex = computeForcedSegmentLabelIndex(aPointList, aGraphics, aMode, aGXYContext);
                // Store
                cachedObject = new MyCachedObject(aGXYContext, forcedSegmentLabelIndex);
                cache.insertIntoCache(LABEL_CACHE_KEY, cachedObject);
            }
            return cachedObject.fForcedSegmentLabelIndex;
        } else {
            return computeForcedSegmentLabelIndex(aPointList, aGraphics, aMode, aGXYContext);
        }
    }

    /**
     * Pairs the forced label index with the view scale and world origin it was computed for.
     */
    private static class MyCachedObject {
        private double fViewScale;
        private Object fWorldOrigin;
        public int fForcedSegmentLabelIndex = -1;

        public MyCachedObject(ILcdGXYContext aGXYContext, int aForcedSegmentLabelIndex) {
            fViewScale = aGXYContext.getGXYView().getScale();
            // A clone of the origin is kept and later compared with equals against the view's
            // current origin.
            fWorldOrigin = aGXYContext.getGXYView().getWorldOrigin().clone();
            fForcedSegmentLabelIndex = aForcedSegmentLabelIndex;
        }

        public boolean isValid(ILcdGXYContext aGXYContext) {
            // Scale is compared through MathUtil.equals; both the scale and the origin must match,
            // and a null stored origin always makes the entry invalid.
            return MathUtil.equals(fViewScale, aGXYContext.getGXYView().getScale()) && fWorldOrigin != null
                    && fWorldOrigin.equals(aGXYContext.getGXYView().getWorldOrigin());
        }
    }
}
