/*
 * Supplies a Swing table listing CDR categories, one row each, with the category name and icons in
 * the fill colors used for open and closed route portions. Row count and row lookup both read the
 * ShowCDRU preference, so the UNDEFINED row is shown only while that preference is true. A
 * listener registered in the constructor fires a structure change when that preference changes, so
 * the table reads its rows again. Icon cells all return one shared icon whose colors are reset on
 * each lookup.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.settings.AbstractPreferenceListener;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.vertical.renderer.RoutePortionCdrCategoryBackgroundStyle;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * Class that represents the table model for displaying the routes categories.
 */
public class RouteTableModelVV extends AbstractTableModel
{
    private static final long serialVersionUID = 1470385096347063296L;

    private static final RouteColumnDescriptor[] COLUMN_DESCRIPTORS = { //
            new RouteColumnDescriptor("CDR Category", Enum.class), //
            new RouteColumnDescriptor("Open", Icon.class), //
            new RouteColumnDescriptor("Closed", Icon.class) //
    };

    /**
     * Order matters: getValueAt chooses icon colors by row position, so positions 0 to 5 must stay
     * ZERO, ONE, TWO, THREE, NOT_AVAILABLE, UNDEFINED.
     */
    private static final RouteRowDescriptor[] ROW_DESCRIPTORS;

    static
    {
        ROW_DESCRIPTORS = new RouteRowDescriptor[] { //
            new RouteRowDescriptor("ATS Route / CDR 0", CdrCategory.ZERO), //
            new RouteRowDescriptor("CDR 1", CdrCategory.ONE), //
            new RouteRowDescriptor("CDR 2", CdrCategory.TWO), //
            new RouteRowDescriptor("CDR 3", CdrCategory.THREE), //
            new RouteRowDescriptor("NOT AVAILABLE", CdrCategory.NOT_AVAILABLE), //
            new RouteRowDescriptor("UNDEFINED", CdrCategory.UNDEFINED) //
        };
    }

    // A single LegendPaintIcon is reused; only its colors are changed for each cell
    private LegendPaintIcon legenIcon = new LegendPaintIcon();

    //---- Constructors

    public RouteTableModelVV(MapProperties mapProperties)
    {
        // Setup listener for CDRU changed
        PreferenceService.addPreferenceListener(MapPreferences.ShowCDRU, new MyPreferenceListener(this));
    }

    //---- Methods

    public int getColumnCount()
    {
        return COLUMN_DESCRIPTORS.length;
    }

    public Class<?> getColumnClass(int aColumnIndex)
    {
        return getColumnDescriptor(aColumnIndex).theClass;
    }

    @Override
    public String getColumnName(int aColumnIndex)
    {
        return getColumnDescriptor(aColumnIndex).name;
    }

    public int getRowCount()
    {
        // With ShowCDRU false this yields 5, dropping the last descriptor, UNDEFINED, so visible
        // row indices run from 0 to 4.
        return (boolean) PreferenceService.getValue(MapPreferences.ShowCDRU)
                ? ROW_DESCRIPTORS.length
                : ROW_DESCRIPTORS.length - 1;
    }

    public Object getValueAt(int aRowIndex, int aColumnIndex)
    {
        RouteRowDescriptor rowDescriptor = getRowDescriptor(aRowIndex);

        switch (aColumnIndex)
        {
        // The name cell is the row's EnumDescription, matching the Enum.class declared for column
        // 0.
        case 0:
            return rowDescriptor.enumDescription;
        case 1:
            // Chooses by visible row index: rows 0 to 2 get OPEN_COLOR, row 3 (CDR 3) and row 4
            // (NOT AVAILABLE) get no open icon, and row 5 (UNDEFINED) is drawn in UNDEFINED_COLOR.
            switch (aRowIndex)
            {
            case 0: // Open
            case 1:
            case 2:
                return getIcon(rowDescriptor.displayType, RoutePortionCdrCategoryBackgroundStyle.OPEN_COLOR);
            case 3:
            case 4:
                return null;
            case 5:
                return getIcon(rowDescriptor.displayType, RoutePortionCdrCategoryBackgroundStyle.UNDEFINED_COLOR);
            }
        case 2:
            switch (aRowIndex)
            {
            // Every category but UNDEFINED shows a closed icon; for example row 1 (CDR 1) returns
            // the shared icon set to CLOSED_COLOR.
            case 0: // Closed
            case 1:
            case 2:
            case 3:
            case 4:
                return getIcon(rowDescriptor.displayType, RoutePortionCdrCategoryBackgroundStyle.CLOSED_COLOR);
            case 5:
                return null;

            }
        }
        return null;
    }

    /**
     * Fill and border get the same color, so each swatch is a single solid color.
     */
    private Icon getIcon(Enum aType, Color aColor)
    {
        // Just ignore type
        legenIcon.setFillPaint(aColor);
        // Use drawing color
        legenIcon.setBorderColor(aColor);
        // The same instance is returned for every icon cell, so a renderer must paint it before
        // the next call changes its colors.
        return legenIcon;
    }

    private static RouteRowDescriptor getRowDescriptor(int aRowIndex)
    {
        if (aRowIndex >= 5
                && !(boolean) PreferenceService.getValue(MapPreferences.ShowCDRU))
        {
            return ROW_DESCRIPTORS[aRowIndex + 1];
        }
        return ROW_DESCRIPTORS[aRowIndex];
    }

    private static RouteColumnDescriptor getColumnDescriptor(int aColumnIndex)
    {
        return COLUMN_DESCRIPTORS[aColumnIndex];
    }

    //---- Static nested classes

    private static class RouteColumnDescriptor
    {
        private String name;
        private Class<?> theClass;

        public RouteColumnDescriptor(String aName, Class<?> aClass)
        {
            name = aName;
            theClass = aClass;
        }
    }

    private static class RouteRowDescriptor
    {
        private EnumDescription enumDescription;
        private Enum displayType;

        public RouteRowDescriptor(String aDisplayName, Enum aDisplayType)
        {
            enumDescription = new EnumDescription(aDisplayType, aDisplayName);
            displayType = aDisplayType;
        }
    }

    private static class MyPreferenceListener
    extends AbstractPreferenceListener<RouteTableModelVV>
    {
        public MyPreferenceListener(RouteTableModelVV aObject) {
            super(aObject);
        }

        /**
         * Registered for ShowCDRU in the constructor; the structure event makes the table call
         * getRowCount again, which adds or removes the UNDEFINED row.
         */
        @Override
        public <T> void preferenceChanged(RouteTableModelVV aObject,
                PreferenceKey<T> aKey, T aOldValue, T aNewValue)
        {
            // CDR U has changed - notify table structure has changed
            aObject.fireTableStructureChanged();
        }
    }
}
