/*
 * Builds a one-row legend table that shows how the restriction dossier point style draws a
 * significant point used in a flow routing. The first column names the row and the second shows an
 * intermediate point whose restriction carries an airspace-crossing flow condition. Each further
 * column shows the point tagged with one of the three border entry/exit associated restriction
 * types. Both icon builders assemble dummy restriction, point and flow routing objects and link
 * the routing element to the routing. They then hand these to the shared point style and unwrap
 * the Swing icon from the IconHolder it returns.
 */
package selveria.cfmu.map.view.legend.table;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.LocationElementType;
import selveria.cfmu.cua.domain.env.MapLocationType;
import selveria.cfmu.cua.domain.env.RestrictionRoutingElementType;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.cua.domain.env.map.AssociatedRestrictionType;
import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.FlowConditionElementAirSpaceAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementSignificantPointAtom;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.IconHolder;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyAirspace;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyFlowCondition;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyFlowRouting;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyRestriction;
import selveria.cfmu.map.view.legend.table.dummyobject.DummySignificantPoint;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyType;

import javax.swing.Icon;

public class FlowRoutingPatternTableModel extends AbstractTypeTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * The order of this array fixes both the column order and the column headers from column 2 on.
     */
    private AssociatedRestrictionType[] types = new AssociatedRestrictionType[]{AssociatedRestrictionType.FRABorderEntry,
                                                                                AssociatedRestrictionType.FRABorderEntryExit,
                                                                                AssociatedRestrictionType.FRABorderExit};

    /**
     * Field initialisers run after the superclass constructor, so this lookup happens once the map
     * properties have been passed up; the style is fetched once and shared by both icon builders.
     */
    PointStyle pointStyle = getMapProperties().getRestrictionDossierPointTypeStyle();
    
    public FlowRoutingPatternTableModel(MapProperties mapProperties) {
        super(mapProperties);
    }

    @Override
    public int getColumnCount() {
        // Two fixed columns (type and intermediate) plus one per associated type: 3 + 2 = 5.
        return types.length + 2;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int row, int column) {        
        // Columns from 2 map to types[column - 2], so column 4 shows FRABorderExit; the row index
        // is ignored because there is a single row.
        if( column == 0 ) return DummyType.FRA_SIGNIFICANT_POINT;
        else if( column == 1 ) return getIconForIntermediatePoint();
        else return getIcon(types[column-2]);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) return Enum.class;
        else return Icon.class;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0) return "TYPE";
        else if( columnIndex == 1 ) return "Intermediate";
        else return String.valueOf(types[columnIndex - 2]);
    }

    private Icon getIcon(AssociatedRestrictionType type){        
        // The sample routing uses processing F and a mandatory restriction; only the associated
        // type changes between columns.
        DummyRestriction restriction  = new DummyRestriction(FlightPlanProcessing.F, RestrictionType.M);
        ISignificantPoint point = new DummySignificantPoint(PointType.PWP, null, false);        
        FlowRoutingElementSignificantPointAtom flowRoutingElement = new FlowRoutingElementSignificantPointAtom(LocationElementType.SIGNIFICANT_POINT, point, 0, 0);
        DummyFlowRouting aFlowRouting = new DummyFlowRouting(restriction);
        // The routing element is linked to its flow routing before the style is asked, since the
        // style receives only the element, the restriction and the size.
        flowRoutingElement.setFlowRouting(aFlowRouting);
        // Pairing the restriction with the column's type in an AssociatedRestriction is the only
        // input that differs between the border columns.
        ILcdIcon iIcon = pointStyle.getIcon(flowRoutingElement, new AssociatedRestriction(restriction, type), getIconSize());
        // The cast assumes the style returns an IconHolder; any other ILcdIcon would raise a
        // ClassCastException here.
        return ((IconHolder) iIcon).getIcon();
    }

    private Icon getIconForIntermediatePoint(){    
        // An airspace atom of a composed sector gives the flow condition something to cross.
        IFlowConditionElement flowConditionElement = new FlowConditionElementAirSpaceAtom(LocationElementType.AIRSPACE, new DummyAirspace(AirspaceType.COMPOSED_SECTOR, null, 0, 0), 0, 0);
        DummyFlowCondition flowCondition = new DummyFlowCondition( MapLocationType.CROSSING, 1, null, true, true, flowConditionElement );
        // Unlike the border columns, the restriction carries the crossing flow condition, and it
        // is passed to the style on its own rather than wrapped in an AssociatedRestriction.
        DummyRestriction restriction = new DummyRestriction(FlightPlanProcessing.F, RestrictionType.M, flowCondition); 
        ISignificantPoint point = new DummySignificantPoint(PointType.PWP, null, false);        
        // This element is typed with RestrictionRoutingElementType.SIGNIFICANT_POINT, while the
        // border icons use LocationElementType.SIGNIFICANT_POINT.
        FlowRoutingElementSignificantPointAtom flowRoutingElement = new FlowRoutingElementSignificantPointAtom(RestrictionRoutingElementType.SIGNIFICANT_POINT, point, 0, 0);

        DummyFlowRouting aFlowRouting = new DummyFlowRouting(restriction);

        flowRoutingElement.setFlowRouting(aFlowRouting);
        
        //build icon
        ILcdIcon iIcon = pointStyle.getIcon(flowRoutingElement, restriction, getIconSize());
        return  ((IconHolder)iIcon).getIcon();
    }
}
