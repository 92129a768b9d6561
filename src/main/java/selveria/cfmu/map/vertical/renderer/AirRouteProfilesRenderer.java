/*
 * Paints the vertical-view profile of an air route one step at a time. paintProfileStep reads the
 * route profiles model from the layer and asks it which altitude intervals of the segment are
 * open. SID and STAR routes then get bound lines with arrows; every other route gets its step
 * block filled in CDR category colours, after which the flight levels go to a TVVFLPainter. The
 * prologue and epilogue only forward to that painter, so they bracket each pass of step paints.
 * Between calls the class keeps the label mode, the flight-level switch and the SID/STAR colour,
 * plus two static arrays reused for every arrow.
 */
package selveria.cfmu.map.vertical.renderer;

import com.luciad.view.vertical.ILcdVVGridCoordinates;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.OpenInterval;
import selveria.cfmu.map.model.route.VVDCTRoute;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.vertical.VerticalViewPreferences;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.AirRouteProfilesModel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;

public class AirRouteProfilesRenderer implements ProfilesRenderer {
    /**
     * Label modes accepted by setLabelMode; drawRoute turns each into the flight-level painter's
     * own label code before painting.
     */
    public static final int NO_LABEL = 0;
    public static final int ALT_LABEL = 1;
    public static final int ALT_AND_ID_LABEL = 2;
    /**
     * array used to paint arrows.
     */
    private static final int[] SS_ARROW_X = new int[3];
    /**
     * Shared by every instance and rewritten on each arrow draw, so the three points only mean
     * something during a single fillPolygon call.
     */
    private static final int[] SS_ARROW_Y = new int[3];
    /**
     * Logger.
     */
    private static final Logger LOG = new Logger(AirRouteProfilesRenderer.class);
    /**
     * Painting Style used to paint background on Zone with a defined cdr category.
     */
    private RoutePortionCdrCategoryStyle fBackgroundStyle = new RoutePortionCdrCategoryBackgroundStyle();
    /**
     * Painting Style used to paint text (Flight Level) on Zone with a defined cdr category.
     */
    private RoutePortionCdrCategoryStyle fForegroundStyle = new RoutePortionCdrCategoryForegroundStyle();
    /**
     * Color of SID and STAR bounds.
     */
    private Color sidStarColor;
    /**
     * Label Mode.
     */
    private int labelMode = NO_LABEL;
    /**
     * Painter of Flight Level.
     */
    private TVVFLPainter flightLevelPainter;
    /**
     * paint valid flight levels ?
     */
    private boolean paintValidFlightLevels = true;

    /**
     * The SID/STAR bound colour is read from the preferences once and kept in a field, so every
     * terminal-procedure bound drawn by this renderer uses that colour. The string drawer goes to
     * the flight-level painter.
     */
    public AirRouteProfilesRenderer(VerticalViewPreferences verticalViewFactoryModel, TVVStringDrawer stringDrawer) {
        this.sidStarColor = verticalViewFactoryModel.getColor("RouteSIDSTARVVBoundsColor");
        this.flightLevelPainter = new TVVFLPainter(stringDrawer);
    }

    public boolean isPaintValidFlightLevels() {
        return paintValidFlightLevels;
    }

    public void setPaintValidFlightLevels(boolean paintValidFlightLevels) {
        this.paintValidFlightLevels = paintValidFlightLevels;
    }

    /**
     * Any value other than the three constants is stored as given, and drawRoute then passes label
     * code 0, the same code as for ALT_AND_ID_LABEL.
     */
    public void setLabelMode(int mode) {
        this.labelMode = mode;
    }

    public void profilesPaintPrologue(Graphics graphics, VvLayeredJPanel vvPanel, VvLayer layer) {
        this.flightLevelPainter.flightLevelsPaintPrologue(graphics, vvPanel, layer);
    }

    public void profilesPaintEpilogue(Graphics graphics, VvLayeredJPanel vvPanel, VvLayer layer) {
        this.flightLevelPainter.flightLevelPaintEpilogue(graphics, vvPanel, layer);
    }

    /**
     * The cast requires the layer's profiles model to be an AirRouteProfilesModel. Terminal
     * procedures use only the first open interval's flag; other routes receive the whole interval
     * array, and drawRoute reads the last one's flags.
     */
    public void paintProfileStep(Graphics aGraphics, VvLayeredJPanel aVVJPanel, VvLayer aVVLayer, boolean aSelected, int aRenderingMode, int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int[] aXArray, int[] aYArray) {
        AirRouteProfilesModel airRouteSubProfileModel = (AirRouteProfilesModel) aVVLayer.getProfilesModel();
        OpenInterval[] openIntervals = airRouteSubProfileModel.isSegmentOpened(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex);

        if (airRouteSubProfileModel.getAirRoute().isTerminalProcedure()) {
            // When the step starts exactly at the grid's left X, the arrow side flips: flip
            // becomes -1, turning the arrow's -5 pixel offset into +5.
            boolean atViewLeftBorder = aXArray[0] == aVVJPanel.getVVGridCoordinates().getLeftX();
            this.drawTerminalProcedure(aGraphics, aVVJPanel,
                    airRouteSubProfileModel,
                    aSegmentIndex,
                    aXArray, aYArray, atViewLeftBorder, openIntervals[0].isOpen());
        } else {
            this.drawRoute(aGraphics, aVVJPanel, airRouteSubProfileModel, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray, aYArray, openIntervals, aSelected);
        }
    }

    /**
     * Fills the step between aXArray[0] and aXArray[1], reading aYArray[0] as the top and
     * aYArray[2] as the bottom of the block, then paints the flight levels when that is switched
     * on.
     */
    private void drawRoute(Graphics aGraphics, TLcdVVJPanel avvJPanel, AirRouteProfilesModel aAirRouteProfilesModel, int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int[] aXArray, int[] aYArray, OpenInterval[] aOpenIntervals, boolean aSelected) {

        CdrCategory lCategory = aAirRouteProfilesModel.getCdrCategory(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex);
        // A step whose CDR category is UNDEFINED gets no fill and no flight levels unless the
        // ShowCDRU preference is on.
        if (lCategory == CdrCategory.UNDEFINED && !PreferenceService.getValue(MapPreferences.ShowCDRU)) {
            return;
        }

        // The last interval's open flag picks the open or closed background colour. The same
        // interval decides the bounded branch and the foreground colour below.
        Color fillColor = this.fBackgroundStyle.getColor(lCategory, aOpenIntervals[aOpenIntervals.length - 1].isOpen());
        double minAltitude = aAirRouteProfilesModel.minZ(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex);
        double maxAltitude = aAirRouteProfilesModel.maxZ(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex);

        // Bounded case: each open interval is mapped to its own pixel band, and whatever height is
        // left between the bands is painted in the opposite colour.
        if (aOpenIntervals[aOpenIntervals.length - 1].isBounded()) {
            int top = aYArray[0];
            int bottom = aYArray[2];
            double altitudeRange = (maxAltitude - minAltitude);
            double viewRange = (top - bottom);
            // Pixels per altitude unit. For example, top 100, bottom 200 and altitudes 100 to 300
            // give viewRange -100, altitudeRange 200 and ratio 0.5.
            double ratio = Math.abs(viewRange / altitudeRange);

            if (fillColor != null) {
                aGraphics.setColor(fillColor);
            } else {
                if (LOG.isEnabledFor(LoggerLevel.FATAL)) {
                    LOG.fail("in TVVAirRouteSubProfileRenderer:fillSubProfileStrepPolygon : a color is null");
                }

                aGraphics.setColor(Color.blue);
            }

            // Starts with the whole block as not yet painted. Each band filled below is subtracted
            // from this list, so the list ends up holding only the uncovered gaps.
            java.util.List<Interval> opposite_ranges = new ArrayList<Interval>();
            opposite_ranges.add(new Interval(top, bottom));

            for (int index = 0; index < aOpenIntervals.length; index++) {
                // Altitudes are measured up from the bottom pixel. With the numbers above, an
                // interval from 150 to 250 gives lower 175 and upper 125, so the rectangle starts
                // at Y 125 and is 50 pixels tall.
                int lower = (int) Math.round(bottom - (aOpenIntervals[index].getLower() - minAltitude) * ratio);
                int upper = (int) Math.round(bottom - (aOpenIntervals[index].getUpper() - minAltitude) * ratio);

                aGraphics.fillRect(aXArray[0], upper, aXArray[1] - aXArray[0], lower - upper);

                // Because screen Y grows downward, upper is the smaller value here, which keeps
                // the minimum-then-maximum order that Interval.substract compares on.
                Interval interval_tmp = new Interval(upper, lower);
                java.util.List<Interval> opposite_ranges_tmp = new ArrayList<Interval>();

                // Every remaining range is cut by the painted band. Ranges the band covers whole
                // drop out, and ranges it misses pass through unchanged.
                for (Interval interval : opposite_ranges) {
                    opposite_ranges_tmp.addAll(interval.substract(interval_tmp));
                }

                opposite_ranges = opposite_ranges_tmp;
            }

            // The gaps take the background colour for the opposite open state, falling back to
            // blue if the style has none.
            Color oppositeColor = this.fBackgroundStyle.getColor(lCategory, !aOpenIntervals[aOpenIntervals.length - 1].isOpen());

            if (oppositeColor != null) {
                aGraphics.setColor(oppositeColor);
            } else {
                aGraphics.setColor(Color.blue);
            }

            for (Interval interval : opposite_ranges) {
                aGraphics.fillRect(aXArray[0], interval.getMinimum(), aXArray[1] - aXArray[0], interval.getMaximum() - interval.getMinimum());
            }
        } else {
            // Unbounded case: the whole block from aYArray[0] to aYArray[2] is filled as one
            // rectangle. VVDCTRoute routes get no fill here but still reach the flight-level
            // painting below.
            if (fillColor != null) {
                aGraphics.setColor(fillColor);
            } else {
                if (LOG.isEnabledFor(LoggerLevel.FATAL)) {
                    LOG.fail("in TVVAirRouteSubProfileRenderer:fillSubProfileStrepPolygon : a color is null");
                }

                aGraphics.setColor(Color.blue);
            }

            if (!(aAirRouteProfilesModel.getAirRoute() instanceof VVDCTRoute)) {
                aGraphics.fillRect(aXArray[0], aYArray[0], aXArray[1] - aXArray[0], aYArray[2] - aYArray[0]);
            }
        }

        // The series is fetched even when flight-level painting is switched off.
        FlightLevelSeries lSeries = aAirRouteProfilesModel.getFLSeries(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex);

        if (this.paintValidFlightLevels) {
            // The painter's code runs opposite to this class's constants: ALT_AND_ID_LABEL (2)
            // becomes 0, ALT_LABEL stays 1, and NO_LABEL (0) becomes 2.
            int asLabelMode = 0;

            switch (this.labelMode) {
                case ALT_AND_ID_LABEL:
                    asLabelMode = 0;
                    break;
                case ALT_LABEL:
                    asLabelMode = 1;
                    break;
                case NO_LABEL:
                    asLabelMode = 2;
                    break;
                default:
                    break;
            }

            Color color = this.fForegroundStyle.getColor(lCategory, aOpenIntervals[aOpenIntervals.length - 1].isOpen());

            // A selected step always shows its flight levels in yellow, whatever the category
            // colour.
            if (aSelected) {
                color = Color.yellow;
            }

            // The altitude bounds are truncated to int for the painter; the fill above used the
            // full double values.
            this.flightLevelPainter.paintFLs(aGraphics, aOpenIntervals, lSeries, (int) minAltitude, (int) maxAltitude, aXArray, aYArray,
                    aAirRouteProfilesModel.getUseMainProfileDirection(),
                    avvJPanel,
                    color,
                    asLabelMode);
        }
    }


    /**
     * Draws bounds only for a SID whose next point is not a transition point, or for a STAR whose
     * current point is not one. Those cases return true; every other case draws nothing and
     * returns false. A SID uses X/Y indices 1 and 2 with its second line one pixel left. A STAR
     * uses indices 0 and 3 with its second line one pixel right.
     */
    private boolean drawTerminalProcedure(Graphics aGraphics,
                                          TLcdVVJPanel avvJPanel,
                                          AirRouteProfilesModel aAirRouteProfilesModel,
                                          int aSegmentIndex,
                                          int[] aXArray,
                                          int[] aYArray,
                                          boolean aAtViewLeftBorder,
                                          boolean isOpened) {
        IRoute lAirRoute = aAirRouteProfilesModel.getAirRoute();

        if (lAirRoute.getType() == RouteType.SID) {
            if (!aAirRouteProfilesModel.isTransitionPoint(aSegmentIndex + 1)) {
                int upPointIndex = 1;
                int lowPointIndex = 2;
                int deltaX = -1;
                this.drawTerminalProcedure(aGraphics,
                        avvJPanel,
                        aXArray,
                        aYArray,
                        aAtViewLeftBorder,
                        upPointIndex,
                        lowPointIndex,
                        deltaX,
                        isOpened);
                return true;
            }
        } else {
            if (lAirRoute.getType() == RouteType.STAR) {
                if (!aAirRouteProfilesModel.isTransitionPoint(aSegmentIndex)) {
                    int upPointIndex = 0;
                    int lowPointIndex = 3;
                    int deltaX = 1;
                    this.drawTerminalProcedure(aGraphics,
                            avvJPanel,
                            aXArray,
                            aYArray,
                            aAtViewLeftBorder,
                            upPointIndex,
                            lowPointIndex,
                            deltaX,
                            isOpened);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Every bound is a two-pixel double line at x and x + deltaX. When open, one pair runs from
     * the grid top down to the upper point and another from the lower point down to the grid
     * bottom, each ending in an arrow. When closed, a single pair spans the full grid height at
     * the lower point's X, with no arrows.
     */
    private void drawTerminalProcedure(Graphics aGraphics,
                                       TLcdVVJPanel avvJPanel,
                                       int[] aXArray,
                                       int[] aYArray,
                                       boolean aAtViewLeftBorder,
                                       int upPointIndex,
                                       int lowPointIndex,
                                       int deltaX,
                                       boolean isOpened) {
        aGraphics.setColor(this.sidStarColor);

        ILcdVVGridCoordinates coord = avvJPanel.getVVGridCoordinates();

        if (isOpened) {
            aGraphics.drawLine(aXArray[upPointIndex], coord.getTopY(), aXArray[upPointIndex], aYArray[upPointIndex]);
            aGraphics.drawLine(aXArray[upPointIndex] + deltaX, coord.getTopY(), aXArray[upPointIndex] + deltaX, aYArray[upPointIndex]);
            drawTerminalProcedureArrows(aGraphics, aXArray[upPointIndex], aYArray[upPointIndex], true, aAtViewLeftBorder);
            aGraphics.drawLine(aXArray[lowPointIndex], aYArray[lowPointIndex], aXArray[lowPointIndex], coord.getBottomY());
            aGraphics.drawLine(aXArray[lowPointIndex] + deltaX, aYArray[lowPointIndex], aXArray[lowPointIndex] + deltaX, coord.getBottomY());
            drawTerminalProcedureArrows(aGraphics, aXArray[lowPointIndex], aYArray[lowPointIndex], false, aAtViewLeftBorder);
        } else {
            aGraphics.drawLine(aXArray[lowPointIndex], coord.getTopY(), aXArray[lowPointIndex], coord.getBottomY());
            aGraphics.drawLine(aXArray[lowPointIndex] + deltaX, coord.getTopY(), aXArray[lowPointIndex] + deltaX, coord.getBottomY());
        }
    }

    /**
     * Fills a right triangle 5 pixels wide and 9 tall with one corner at (aX, aY). It extends
     * upward when aArrowPointTop and downward otherwise, and sits left of aX unless the
     * left-border flag flips it right. For example, (50, 80) pointing top and not at the border
     * gives (50, 80), (45, 71), (50, 71).
     */
    private static void drawTerminalProcedureArrows(Graphics aGraphics, int aX, int aY, boolean aArrowPointTop, boolean aAtViewLeftBorder) {
        int flip = aAtViewLeftBorder ? -1 : 1;
        if (aArrowPointTop) {
            SS_ARROW_X[0] = aX;
            SS_ARROW_Y[0] = aY;
            SS_ARROW_X[1] = SS_ARROW_X[0] - flip * 5;
            SS_ARROW_Y[1] = SS_ARROW_Y[0] - 9;
            SS_ARROW_X[2] = SS_ARROW_X[0];
            SS_ARROW_Y[2] = SS_ARROW_Y[0] - 9;
            aGraphics.fillPolygon(SS_ARROW_X, SS_ARROW_Y, 3);
        } else {
            SS_ARROW_X[0] = aX;
            SS_ARROW_Y[0] = aY;
            SS_ARROW_X[1] = SS_ARROW_X[0] - flip * 5;
            SS_ARROW_Y[1] = SS_ARROW_Y[0] + 9;
            SS_ARROW_X[2] = SS_ARROW_X[0];
            SS_ARROW_Y[2] = SS_ARROW_Y[0] + 9;
            aGraphics.fillPolygon(SS_ARROW_X, SS_ARROW_Y, 3);
        }
    }

    //helper class to ease subtraction of rectangles
    private static class Interval {
        /**
         * Bounds in screen pixels, expected with fMinimum no greater than fMaximum. Intervals that
         * only touch at an end do not count as overlapping in substract.
         */
        int fMinimum;
        int fMaximum;

        public Interval(int aMin, int aMax) {
            fMinimum = aMin;
            fMaximum = aMax;
        }

        public int getMinimum() {
            return fMinimum;
        }

        public int getMaximum() {
            return fMaximum;
        }

        /**
         * substracts an interval and returns the list of resulting intervals
         */
        public Collection<Interval> substract(Interval aInterval) {

            // For example, [100, 200] minus [130, 160] yields [100, 130] and [160, 200]. Minus
            // [150, 250] yields only [100, 150], and minus [50, 250] yields an empty list.
            ArrayList<Interval> intervals = new ArrayList<Interval>();

            // An interval that does not overlap this one leaves it whole.
            if (aInterval.getMaximum() <= fMinimum || fMaximum <= aInterval.getMinimum()) {
                // The same instance is returned, not a copy.
                intervals.add(this);
                return intervals;
            }

            // Only strict interior overlap splits the interval. An interval that fully covers this
            // one returns an empty list, so the range is dropped.
            if (fMinimum < aInterval.getMinimum() && aInterval.getMinimum() < fMaximum) {
                intervals.add(new Interval(fMinimum, aInterval.getMinimum()));
            }

            if (fMinimum < aInterval.getMaximum() && aInterval.getMaximum() < fMaximum) {
                intervals.add(new Interval(aInterval.getMaximum(), fMaximum));
            }

            return intervals;
        }

    }
}
