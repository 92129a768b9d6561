/*
 * Builds a four-column legend table with one row per RestrictionRoutingElementType value, showing
 * the colour that the restriction dossier colour set gives a sample flow routing. Each icon cell
 * creates a throwaway restriction and flow routing and looks up the colour for one of three cases:
 * selected mandatory, unselected mandatory or unselected forbidden. It then paints that colour
 * either as a filled square or as a route arrow. Both icon objects are shared fields that getIcon
 * reconfigures and returns on every call, so a returned icon must be painted before the next
 * getValueAt call changes it.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.cua.domain.env.RestrictionRoutingElementType;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.DefaultAirRouteStrokeSet;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionColorSet;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyFlowRouting;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyRestriction;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Table model for the flow routing colours.
 */
public class FlowRoutingColorTableModel extends AbstractTypeTableModel {

    private static final long serialVersionUID = -1620214639248329796L;

    /**
     * Reused for every line-like element type; its colour and open/closed state are overwritten
     * each time getIcon picks it.
     */
    private LegendStrokeIcon legendStroke = new LegendStrokeIcon(new DefaultAirRouteStrokeSet());
    /**
     * Reused for the airspace and significant point rows; border and fill are both reset to the
     * looked-up colour on each use.
     */
    private LegendPaintIcon legendIcon = new LegendPaintIcon();

    /**
     * Taken once from values(), so row order and row count follow the enum's declaration order.
     */
    private Enum<RestrictionRoutingElementType>[] elementType = RestrictionRoutingElementType.values();

    public FlowRoutingColorTableModel(MapProperties mapProperties) {
        super(mapProperties);
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public int getRowCount() {
        return elementType.length;
    }

    @Override
    public Object getValueAt(int aRow, int aColumn) {
        // Columns 1 and 2 differ only by the selected flag, and columns 2 and 3 only by
        // restriction type; any other column index yields the placeholder "?".
        if (aColumn == 0) return elementType[aRow];
        if (aColumn == 1) return getIcon(elementType[aRow], RestrictionType.M, true);
        if (aColumn == 2) return getIcon(elementType[aRow], RestrictionType.M, false);
        if (aColumn == 3) return getIcon(elementType[aRow], RestrictionType.F, false);
        return "?";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) return Enum.class;
        return Icon.class;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0) return "TYPE";
        if (columnIndex == 1) return "SELECTED";
        if (columnIndex == 2) return "MANDATORY";
        // Every index from 3 upwards gets the FORBIDDEN header.
        return "FORBIDDEN";
    }

    private Icon getIcon(Enum<?> aRoutingElementType, RestrictionType aType, boolean aSelected) {
        // The colour lookup receives only the sample flow routing and the selected flag, so a
        // dummy restriction with a chosen type is enough to reach the colour set.
        DummyRestriction restriction = new DummyRestriction(FlightPlanProcessing.HS, aType);
        DummyFlowRouting flowRouting = new DummyFlowRouting(restriction);
        final RestrictionColorSet colorSet = getMapProperties().getRestrictionDossierColorSet();
        final Color color = colorSet.getColor(flowRouting, aSelected);
        // Area-like elements are drawn as a square whose outline and fill share the same colour.
        if (aRoutingElementType.equals(RestrictionRoutingElementType.AIRSPACE) ||
            aRoutingElementType.equals(RestrictionRoutingElementType.SIGNIFICANT_POINT)) {
            this.legendIcon.setBorderColor(color);
            this.legendIcon.setFillPaint(color);
            return legendIcon;
        } else {
            // Point-list route portions get the closed style and every other line element the open
            // style; the update line stays off, so only the first stroke in the looked-up colour
            // is drawn.
            if (aRoutingElementType.equals(RestrictionRoutingElementType.RTPORTION_POINTLIST))
                legendStroke.setIsOpen(LegendStrokeIcon.ROUTE_CLOSED);
            else
                legendStroke.setIsOpen(LegendStrokeIcon.ROUTE_OPEN);
            legendStroke.setDrawCdrUpdateLine(false);
            legendStroke.setFirstPaint(color);
            return legendStroke;
        }
    }
}
