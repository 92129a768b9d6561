package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.OtsDirection;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.settings.AbstractPreferenceListener;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.DefaultAirRouteStrokeSet;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyOtsRoute;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyRoute;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyType;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for Air Route using IEM Style
 * 
 */
public class RouteTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = -4423255391760856598L;

    /**
     * Column order matters: with ShowCDRU off, getColumnDescriptor skips index 8 (UNDEFINED), so
     * MIXED CDR must stay last and UNDEFINED just before it.
     */
    private static final RouteColumnDescriptor[] COLUMN_DESCRIPTORS = //
    // Name Category Class Selected Open Update Cat
    //
    { new RouteColumnDescriptor("TYPE", null, Enum.class, false, 0, false,
            false), //
            new RouteColumnDescriptor("DEFAULT", CdrCategory.NOT_AVAILABLE,
                    Icon.class, false, 0, false, false), //
            new RouteColumnDescriptor("SELECTED", CdrCategory.NOT_AVAILABLE,
                    Icon.class, true, 0, false, false), //
            // ***** CDR COLORS
            new RouteColumnDescriptor("ATS Route / CDR 0", CdrCategory.ZERO,
                    Icon.class, false, 3, true, true), //
            new RouteColumnDescriptor("CDR 1", CdrCategory.ONE, Icon.class,
                    false, 3, true, true), //
            new RouteColumnDescriptor("CDR 2", CdrCategory.TWO, Icon.class,
                    false, 2, true, true), //
            new RouteColumnDescriptor("CDR 3", CdrCategory.THREE, Icon.class,
                    false, 1, false, true), //
            new RouteColumnDescriptor("NOT AVAILABLE", CdrCategory.NOT_AVAILABLE,
                    Icon.class, false, 1, false, true), //
            new RouteColumnDescriptor("UNDEFINED", CdrCategory.UNDEFINED,
                    Icon.class, false, 0, false, true), //
            new RouteColumnDescriptor("MIXED CDR", null, Icon.class,
                    false, 4, false, true) //
    };

    /**
     * Rows with a direction are drawn as OTS routes; only rows with supportsCatMode true get icons
     * in the category columns.
     */
    private static final RouteRowDescriptor[] ROW_DESCRIPTORS = { //
            new RouteRowDescriptor(String.valueOf(RouteType.AR), RouteType.AR,
                    null, true), //
            new RouteRowDescriptor(String.valueOf(DummyType.OTS_EAST),
                    DummyType.OTS_EAST, OtsDirection.EASTBOUND, false), //
            new RouteRowDescriptor(String.valueOf(DummyType.OTS_WEST),
                    DummyType.OTS_WEST, OtsDirection.WESTBOUND, false), //
            new RouteRowDescriptor(String.valueOf(RouteType.PTS), RouteType.PTS,
                    null, true), //
            new RouteRowDescriptor(String.valueOf(RouteType.STAR), RouteType.STAR,
                    null, false), //
            new RouteRowDescriptor(String.valueOf(RouteType.SID), RouteType.SID,
                    null, false) };

    /**
     * One stroke icon is shared by every cell and reconfigured on each getValueAt call, so a
     * returned icon is only valid until the next call.
     */
    private LegendStrokeIcon legendStroke = new LegendStrokeIcon(
            new DefaultAirRouteStrokeSet());

    private AirRouteColorSet airRouteCatColorSet;
    private AirRouteColorSet airRouteGeneralColorSet;

    //---- Constructors

    public RouteTableModel(MapProperties mapProperties)
    {
        // Color schemes are created from the current map properties
        airRouteCatColorSet = mapProperties.createAirRouteCatColorSet();
        // Color sets are read once here; later changes to the map properties are not picked up by
        // this model.
        airRouteGeneralColorSet = mapProperties.createAirRouteGeneralColorSet();

        // Add preference listener
        PreferenceService.addPreferenceListener(MapPreferences.ShowCDRU, new MyPreferenceListener(this));
    }

    //---- Methods

    public int getColumnCount()
    {
        // With ShowCDRU off there is one column fewer: 10 columns become 9 and the UNDEFINED
        // column is hidden.
        return (boolean) PreferenceService.getValue(MapPreferences.ShowCDRU)
                ? COLUMN_DESCRIPTORS.length
                : COLUMN_DESCRIPTORS.length - 1;
    }

    public Class<?> getColumnClass(int aColumnIndex)
    {
        return getColumnDescriptor(aColumnIndex).theClass;
    }

    public String getColumnName(int aColumnIndex)
    {
        return getColumnDescriptor(aColumnIndex).name;
    }

    public int getRowCount()
    {
        return ROW_DESCRIPTORS.length;
    }

    public Object getValueAt(int aRowIndex, int aColumnIndex)
    {
        RouteRowDescriptor rowDescriptor = getRowDescriptor(aRowIndex);
        RouteColumnDescriptor columnDescriptor = getColumnDescriptor(aColumnIndex);

        // Columns with index 0 correspond to the Route type
        if (aColumnIndex == 0)
        {
            return rowDescriptor.enumDescription;
        }

        // If we are in Cat Mode
        // and this row does not support cat mode
        // => return null;
        if (!rowDescriptor.supportsCatMode && columnDescriptor.catMode)
        {
            // Category columns are left empty for rows without category support (OTS, STAR, SID).
            return null;
        }

        IRoute route;
        if (rowDescriptor.direction == null)
        {
            route = new DummyRoute(rowDescriptor.type);
        }
        else
        {
            // OTS rows always use RouteType.OTS and differ only by direction.
            route = new DummyOtsRoute(RouteType.OTS, rowDescriptor.direction);
        }

        ///// We need to build the icon.
        // This icon changes for every row

        // Need update to be visible?
        legendStroke.setDrawCdrUpdateLine(columnDescriptor.drawCdrUpdate);

        // Open / not open CDR Icon
        legendStroke.setIsOpen(columnDescriptor.open);

        // In category mode the colors depend on the CDR category and open state,
        //    else the general color set is used
        if (columnDescriptor.catMode)
        {
            // The MIXED CDR column has no category and its open value 4 is ignored; the color set
            // picks its color from the route alone.
            if (columnDescriptor.category == null)
            {
                // Color is give by color set
                legendStroke.setFirstPaint(airRouteCatColorSet.getColor(route,
                        columnDescriptor.selected, true));
            }
            else
            {
                Color openColor = airRouteCatColorSet
                        .getColor(route, columnDescriptor.selected, true, true,
                                columnDescriptor.category);
                Color closedColor = airRouteCatColorSet
                        .getColor(route, columnDescriptor.selected, true, false,
                                columnDescriptor.category);

                // Pick first and second paint according to the open state of the column
                if (columnDescriptor.open == 0)
                {
                    legendStroke.setFirstPaint(openColor);
                }
                else if (columnDescriptor.open == 1)
                {
                    legendStroke.setFirstPaint(closedColor);
                }
                else if (columnDescriptor.open == 3)
                {
                    // Two paints give a split stroke, for example CDR 1 (open 3) shows the open
                    // color first and the closed color second.
                    legendStroke.setFirstPaint(openColor);
                    legendStroke.setSecondPaint(closedColor);
                }
                else if (columnDescriptor.open == 2)
                {
                    legendStroke.setFirstPaint(closedColor);
                    legendStroke.setSecondPaint(openColor);
                }
            }
        }
        else
        {
            // Color from the general color set
            Color color = airRouteGeneralColorSet.getColor(route,
                    columnDescriptor.selected, true, true,
                    columnDescriptor.category);
            // Non-category columns show only an open color for the column's category, selected or
            // not.
            legendStroke.setFirstPaint(color);
        }
        return legendStroke;
    }

    private static RouteRowDescriptor getRowDescriptor(int aRowIndex)
    {
        return ROW_DESCRIPTORS[aRowIndex];
    }

    private static RouteColumnDescriptor getColumnDescriptor(int aColumnIndex)
    {
        //----- If CDRU is not shown => the UNDEFINED column is not visible => shift
        if ((aColumnIndex >= 8)
                && !(boolean) PreferenceService.getValue(MapPreferences.ShowCDRU))
        {
            return COLUMN_DESCRIPTORS[aColumnIndex + 1];
        }
        return COLUMN_DESCRIPTORS[aColumnIndex];
    }

    //---- Static nested classes

    private static class RouteColumnDescriptor
    {
        private String name;
        private Class<?> theClass;

        // Selected Icon
        private boolean selected;
        // Open state used to draw the icon
        private int open;
        // For closed or open => draw the red line ?
        private boolean drawCdrUpdate;
        // This column is in category mode?
        private boolean catMode;
        // These columns have at most one CDRCategory in DUP, CAT mode
        // MIXED column has right color for both open and closed
        private CdrCategory category;

        public RouteColumnDescriptor(String name, CdrCategory category, Class<?> theClass, boolean selected,
                int open, boolean drawCdrUpdate, boolean catMode)
        {
            this.name = name;
            this.theClass = theClass;
            this.selected = selected;
            this.open = open;
            this.drawCdrUpdate = drawCdrUpdate;
            this.catMode = catMode;
            this.category = category;
        }
    }

    private static class RouteRowDescriptor
    {

        private EnumDescription enumDescription;
        private Enum type;
        private OtsDirection direction;
        private boolean supportsCatMode;

        public RouteRowDescriptor(String displayName, Enum type, OtsDirection direction,
                boolean supportsCatMode)
        {
            enumDescription = new EnumDescription(type, displayName);
            this.type = type;
            this.direction = direction;
            this.supportsCatMode = supportsCatMode;
        }
    }

    private static class MyPreferenceListener
    extends AbstractPreferenceListener<RouteTableModel>
    {
        public MyPreferenceListener(RouteTableModel aObject) {
            super(aObject);
        }

        /**
         * A structure change is needed because the column count depends on ShowCDRU, so a
         * data-only refresh would leave a stale column set.
         */
        @Override
        public <T> void preferenceChanged(RouteTableModel aObject,
                PreferenceKey<T> aKey, T aOldValue, T aNewValue)
        {
            // CDR U has changed - notify table structure has changed
            aObject.fireTableStructureChanged();
        }
    }
}
