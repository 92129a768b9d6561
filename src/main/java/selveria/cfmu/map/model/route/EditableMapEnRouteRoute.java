/*
 * Extends MapEnRouteRoute for editing, so that points can be dropped from either end of the route
 * while the segment and CDR update data of the parent stay reachable under their first numbering.
 * initFromRouteWithoutDate must run first: it fills the segments table that every redirected
 * segment query reads to turn a visible segment index into the parent's. removePointAt trims the
 * point array and then shrinks that table, while offset counts points dropped from the front so
 * that stored CDR update point indices can be shifted into the trimmed list. updateTooltip builds
 * an HTML summary from those shifted indices and caches it for getTooltip.
 */
package selveria.cfmu.map.model.route;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.ITooltipped;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.view.features.AltitudeFormatter;
import selveria.cfmu.map.view.features.MapDateTimeFormat;

import java.util.List;

/**
 * Route model to be shown in the Airspace Editor without Temporal Restrictions but
 * with open and close segment marks.
 */

public class EditableMapEnRouteRoute extends MapEnRouteRoute implements ITooltipped {
    private static final long serialVersionUID = 1L;
    /**
     * Maps a segment index in the current point list to the parent's segment index, one entry per
     * segment; it is null until initFromRouteWithoutDate runs.
     */
    private int[] segments;
    /**
     * Number of points removed from the front of the route, subtracted from the parent's point
     * indices.
     */
    private int offset = 0;
    /**
     * Last HTML built by updateTooltip; null until that method is first called.
     */
    private String tooltip;
    /**
     * Only hours and minutes are rendered, so the tooltip never shows the day of a CDR update
     * period.
     */
    private MapDateTimeFormat dateFormat = new MapDateTimeFormat("HH:mm");


    public EditableMapEnRouteRoute(IUniqueIdentifier uid, DateTime aReferenceDate, DateTime aMinDate, DateTime aMaxDate, DataManager aDataManager) {
        super(uid, aReferenceDate, aMinDate, aMaxDate, aDataManager);
    }

// -------------------- REDIRECT METHODS FOR SEGMENT INDICES --------------------

    public OpenInterval[] isOpened(int aSegmentIndex, boolean aDownStream,
                                   int aCdrDefinitionIndex, DateTime aDate) {
        // Each redirect translates the caller's segment index through getRealSegmentIndex before
        // delegating, so an index into the trimmed point list still reaches the data stored under
        // the parent's numbering.
        return super.isOpened(getRealSegmentIndex(aSegmentIndex), aDownStream, aCdrDefinitionIndex, aDate);
    }

    public CdrCategory getCdrCategory(int segmentIndex, boolean downStream,
                                      int cdrDefinitionIndex) {
        return super.getCdrCategory(getRealSegmentIndex(segmentIndex), downStream, cdrDefinitionIndex);
    }

    public List<RouteSegmentAvailability> getRouteSegmentAvailability(int segmentIndex, boolean downStream, DateTime date, int lower, int upper) {
        return super.getRouteSegmentAvailability(getRealSegmentIndex(segmentIndex), downStream, date, lower, upper);
    }

    public int getCdrDefinitionCount(int segmentIndex, boolean downStream) {
        return super.getCdrDefinitionCount(getRealSegmentIndex(segmentIndex), downStream);
    }

    public FlightLevelSeries getFLSeries(int segmentIndex, boolean downStream,
                                         int cdrDefinitionIndex) {
        return super.getFLSeries(getRealSegmentIndex(segmentIndex), downStream, cdrDefinitionIndex);
    }

    public short getLowerFL(int segmentIndex, boolean downStream,
                            int cdrDefinitionIndex) {
        return super.getLowerFL(getRealSegmentIndex(segmentIndex), downStream, cdrDefinitionIndex);
    }

    public short getUpperFL(int segmentIndex, boolean downStream,
                            int cdrDefinitionIndex) {
        return super.getUpperFL(getRealSegmentIndex(segmentIndex), downStream, cdrDefinitionIndex);
    }

    public WeeklyApplicability getApplicability(int segmentIndex, boolean downStream,
                                                int cdrDefinitionIndex) {
        return super.getApplicability(getRealSegmentIndex(segmentIndex), downStream, cdrDefinitionIndex);
    }

    public int getCdrUpdateStartPointIndex(int aIndex) {
        // Shifts the parent's stored point index into the trimmed list: with offset 1 after
        // dropping the first point, a stored index 3 becomes 2.
        return getRealPointIndex(super.getCdrUpdateStartPointIndex(aIndex));
    }

    public int getCdrUpdateEndPointIndex(int aIndex) {
        return getRealPointIndex(super.getCdrUpdateEndPointIndex(aIndex));
    }

    /**
     * Trick : segments starting from 0 -> n are dynamically configured instead of calculated.
     */
    public void initFromRouteWithoutDate(IRoute aRoute) {
        super.initFromRouteWithoutDate(aRoute);
        // One entry per pair of consecutive points, starting as the identity mapping: five points
        // give [0, 1, 2, 3].
        segments = new int[getPointCount() - 1];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = i;
        }
    }

    public String getTooltip() {
        return tooltip;
    }

    public void updateTooltip() {
        StringBuffer tooltip = new StringBuffer();
        tooltip.append("<b>" + getBusinessId() + "</b>");
        tooltip.append(" (");
        tooltip.append(getBusinessPointId(0));
        tooltip.append("-");
        tooltip.append(getBusinessPointId(getPointCount() - 1));
        tooltip.append(")");
        tooltip.append("<table cellpadding=0 cellspacing=0>");
        // Auto-added updates are skipped. Every other update becomes one row: an EXC marker when
        // excluded, its end point ids, the FL band, the period times and the open state.
        for (int i = 0; i < getCdrUpdateCount(); i++) {
            if (!isAutoAdded(i)) {
                tooltip.append("<tr>");
                tooltip.append("<td>");
                if (isExclude(i)) {
                    tooltip.append("EXC&nbsp;");
                }
                tooltip.append("</td>");
                String p1 = getBusinessPointId(getCdrUpdateStartPointIndex(i));
                String p2 = getBusinessPointId(getCdrUpdateEndPointIndex(i));

                tooltip.append("<td>");
                tooltip.append(p1);
                tooltip.append("-");
                tooltip.append(p2 +
                        "&nbsp;");
                tooltip.append("</td>");
                tooltip.append("<td>");

                tooltip.append("[" + AltitudeFormatter.getInstance().format(getLower(i)) + "]");
                tooltip.append("[" + AltitudeFormatter.getInstance().format(getUpper(i)) + "]");
                tooltip.append(" ");
                tooltip.append("[" + dateFormat.format(getFromDate(i)) + "]");
                tooltip.append("[" + dateFormat.format(getToDate(i)) + "]");
                tooltip.append(" ");
                tooltip.append(isOpen(i) ? "OPEN" : "CLOSED");

                tooltip.append("</td>");
                tooltip.append("</tr>");
            }
        }
        tooltip.append("</table>");
        this.tooltip = tooltip.toString();
    }

// -------------------- SEGMENT/POINT INDEX SUPPORT   --------------------

    /**
     * Drops the segment mapping entry matching a removed first or last point.
     * Removing the first point shifts the point index offset by one.
     */
    private void updateSegmentsOnRemovePoint(int pointIndex) {
        // Here segments.length still equals the old point count minus one, which is the index of
        // the old last point, so its mapping entry is dropped. Removing a point that is neither
        // first nor last leaves the mapping and offset unchanged.
        if (pointIndex == segments.length) {
            int[] new_segments = new int[segments.length - 1];
            for (int i = 0; i < new_segments.length; i++) {
                new_segments[i] = segments[i];
            }
            segments = new_segments;
        } else if (pointIndex == 0) {
            // Dropping the first point shifts every entry left: [0, 1, 2, 3] becomes [1, 2, 3], so
            // visible segment 0 now reads the parent's segment 1.
            int[] new_segments = new int[segments.length - 1];
            for (int i = 0; i < new_segments.length; i++) {
                new_segments[i] = segments[i + 1];
            }
            segments = new_segments;
            offset++;
        }
    }

    public void removePointAt(int aIndex) throws IndexOutOfBoundsException {
        removePoint(aIndex);
    }

    private int getRealSegmentIndex(int segmentIndex) {
        // Indices past the end of the table are passed through unchanged.
        if (segmentIndex < segments.length) {
            return segments[segmentIndex];
        } else {
            return segmentIndex;
        }
    }

    private int getRealPointIndex(int pointIndex) {
        return pointIndex - offset;
    }

    private void removePoint(int index) throws IndexOutOfBoundsException {
        IPoint[] newPoints = null;
        if (getPointCount() == 1) {
            newPoints = new IPoint[0];
        } else {
            newPoints = new IPoint[getPointCount() - 1];
            int j = 0;
            // Copies every point except the one at index: with 4 points and index 1, j takes the
            // values 0, 2 and 3, so the result holds points 0, 2 and 3.
            for (int i = 0; i < newPoints.length; i++) {
                if (j == index) {
                    j++;
                }
                newPoints[i] = getIPoint(j);
                j++;
            }
        }
        setPoints(newPoints);
        // The index passed here refers to the point list as it stood before trimming, which is
        // what the first-or-last test needs.
        updateSegmentsOnRemovePoint(index);
    }
}
