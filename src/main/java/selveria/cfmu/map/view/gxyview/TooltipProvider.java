/*
 * Decides whether map layers and objects get tooltips, and builds HTML tooltip text for them. A
 * layer qualifies only when it is visible and is either an EnvironmentObjectLayer whose layered
 * type is 13, a RestrictionLayer or a FlightLayer. An object qualifies when it supplies its own
 * tooltip, when it is a restriction with an SSR code definition, or when it is a flight trajectory
 * and the flight-tooltip preference is on. getTooltip repeats the object checks but never reads
 * that preference, so the preference has an effect only through isObjectTooltipped.
 */
package selveria.cfmu.map.view.gxyview;

import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.EnumHelper;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.ITooltipped;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.ISsrCodeDefinition;
import selveria.cfmu.map.model.restriction.ISsrCodeRange;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.layer.FlightLayer;
import selveria.cfmu.map.view.gxyview.layer.RestrictionLayer;

import java.text.NumberFormat;

/**
 * Tooltip Provider resolves a tooltip for a given model element.
 */
public class TooltipProvider {

    /**
     * The map context is ignored, and the provider keeps no state.
     */
    public TooltipProvider(MapContext mapContext) {
    }

    /**
     * Determines if the provided layer is tooltipped.
     * 
     * @param layer The layer to test.
     * @return true if the layer is tooltipped, false otherwise.
     */
    public boolean isLayerTooltipped(ILcdGXYLayer layer) {

        // Hidden layers never get tooltips, whatever their type.
        if (layer != null && layer.isVisible() && layer instanceof EnvironmentObjectLayer) {

            EnvironmentObjectLayer l = (EnvironmentObjectLayer) layer;

            // Check for tooltip support:

            if (l.getLayered() != null && l.getLayered().getType() == 13) {
                return true;
            }

            // These two layer classes qualify whatever their layered type is.
            if (l instanceof RestrictionLayer || l instanceof FlightLayer) {
                return true;
            }
        }

        return false;

    }

    /**
     * Determines if the provided object is tooltipped.
     * 
     * @param object The object to test.
     * @return true if the object is tooltipped, false otherwise.
     */
    public boolean isObjectTooltipped(Object object) {

        // This is checked first, so an object that is both ITooltipped and IRestriction qualifies
        // even without an SSR code definition.
        if (object instanceof ITooltipped) {
            return true;
        }

        // A restriction without a code definition returns false here and is not tested further.
        if (object instanceof IRestriction) {
            IRestriction restriction = (IRestriction) object;
            return restriction.getSsrCodeDefinition() != null;
        }
        if ((object instanceof FlightTrajectory)
                && PreferenceService.getValue(MapPreferences.TooltipFlight)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the tooltip for the given object.
     * 
     * @return The objects tooltip or null if no tooltip is available.
     */
    public String getTooltip(Object object) {

        // The checks run in the same order as in isObjectTooltipped, so the two methods agree on
        // which branch wins.
        if (object instanceof ITooltipped) {
            return ((ITooltipped) object).getTooltip();
        }
        if (object instanceof IRestriction) {
            IRestriction restriction = (IRestriction) object;
            if (restriction.getSsrCodeDefinition() != null) {
                return TooltipProvider.formatSSRCodeRestriction(restriction);
            }
        } else if (object instanceof FlightTrajectory) {
            // There is no preference check here, so every trajectory gets text once a caller asks
            // for it.
            return TooltipProvider.formatFlightTrajectory((FlightTrajectory) object);
        }

        return null;
    }

    // ---- private methods --------------------------------------------------

    private static String formatFlightTrajectory(FlightTrajectory trajectory) {

        String adep, ades;
        // Departure and destination identifiers come from the first and last points, which must be
        // IPoint instances.
        adep = ((IPoint) trajectory.getPoint(0)).getBusinessId();
        ades = ((IPoint) trajectory.getPoint(trajectory.getPointCount() - 1)).getBusinessId();

        StringBuffer buffer = new StringBuffer();
        // Only the first character of the type description is shown. For example, id ABC1 with a
        // description starting "X" gives "<b>ABC1</b> (X)<br>" followed by the departure and
        // destination ids.
        buffer.append("<b>" + trajectory.getBusinessId() + "</b> (" + EnumHelper.getDescription(trajectory.getType()).substring(0, 1) + ")");
        buffer.append("<br>");
        buffer.append(adep + " - " + ades);
        return buffer.toString();
    }

    private static String formatSSRCodeRestriction(IRestriction restriction) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("<b>" + restriction.getBusinessId() + "</b>");
        buffer.append("<br>");
        ISsrCodeDefinition codeDefinition = restriction.getSsrCodeDefinition();
        buffer.append("SSR Code Usage: " + codeDefinition.getSsrCodeUsage().toString());
        buffer.append("<br>");

        // Ranges of restriction type A are coloured green, and those of every other type red.
        if (restriction.getRestrictionType().equals(RestrictionType.A)) {
            buffer.append("<span color=\"green\">");
        } else {
            buffer.append("<span color=\"red\">");
        }

        // The formatter pads each code to at least four digits and uses no grouping, so 700 prints
        // as "0700". It uses the default locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(4);
        nf.setGroupingUsed(false);

        for (int i = 0; i < codeDefinition.getSsrCodeRangeCount(); i++) {

            // A line break goes only between ranges; with zero ranges the span is left empty.
            if (i > 0) {
                buffer.append("<br>");
            }
            ISsrCodeRange range = codeDefinition.getSsrCodeRange(i);

            buffer.append("[" + nf.format(range.getLower()) + "] - [" + nf.format(range.getUpper()) + "]");
        }

        buffer.append("</span>");

        return buffer.toString();
    }
}
