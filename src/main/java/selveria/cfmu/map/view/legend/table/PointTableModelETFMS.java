package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.cua.domain.flight.shared.LocationProjectionStatus;
import selveria.cfmu.map.model.FlightPointType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.IconHolder;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.legend.table.dummyobject.DummySignificantPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * Table model for IFPS Points using ETFMS Style
 * 
 */
public class PointTableModelETFMS extends AbstractTypeTableModel
{
    /**
     * Rows are all FlightPointType values followed by all LocationProjectionStatus values, in
     * declaration order; row index is the position in that combined list.
     */
    private static final long serialVersionUID = 612353811442172174L;

    /**
     * Order must match the column cases in getValueAt: 0 is the type, 1 the default icon, 2 the
     * selected icon.
     */
    private static final String[] COLUMN_NAMES = { "ETFMS/IFPS TYPE",
            "DEFAULT", "SELECTED" };

    private Enum[] pointType;

    public PointTableModelETFMS(MapProperties mapProperties)
    {
        super(mapProperties);
        // Init points list
        List<Enum> pointTypesList = new ArrayList<>();
        pointTypesList.addAll(Arrays.asList(FlightPointType.values()));
        pointTypesList.addAll(Arrays.asList(LocationProjectionStatus.values()));
        // Built once here, so the row set and count stay fixed for the life of the model.
        pointType = pointTypesList.toArray(new Enum[pointTypesList.size()]);
    }

    @Override
    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    @Override
    public int getRowCount()
    {
        return pointType.length;
    }

    @Override
    public Object getValueAt(int aRow, int aColumn)
    {
        switch (aColumn)
        {
        case 0: // First column - type Enum
            return pointType[aRow];

        case 1: // Second column - Default Icon
            // Legend icons are drawn with no subtype and as a non-oceanic point, so they show the
            // plain style for the type.
            return getIcon(pointType[aRow], null, false, false);

        case 2: // Third column - Selected Icon
            return getIcon(pointType[aRow], null, false, true);

        default:
            // Only the three columns in COLUMN_NAMES are valid; any other index is rejected rather
            // than returning null.
            throw new IndexOutOfBoundsException(
                    "Invalid column index: " + aColumn);
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        // First column should be a Enum, others Icon
        if (columnIndex == 0)
        {
            return Enum.class;
        }
        else
        {
            return Icon.class;
        }
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        return COLUMN_NAMES[columnIndex];
    }

    /**
     * This method returns the point icon given by the style modes architecture.
     * 
     * @param type
     *            the type of point to draw
     * @param subtype
     *            the subtype of point to draw
     * @param isOceanicEntryExit
     *            indicates if the point is an oceanic point
     * @param isSelected
     *            indicates if the point should be selected
     * @return the icon of the point
     */
    private Icon getIcon(Enum type, Enum subtype, boolean isOceanicEntryExit,
            boolean isSelected)
    {
        // A dummy point carrying only the type lets the same point style that paints the map
        // produce the legend icon.
        IPoint dummyPoint = new DummySignificantPoint(type, subtype,
                isOceanicEntryExit);
        PointStyle pointStyle = getMapProperties().getPointTypeStyle();

        // Both style calls are cast to IconHolder, so the point style must return IconHolder
        // instances for legend use.
        return isSelected
                ? ((IconHolder) pointStyle.getSelectionIcon(dummyPoint, null,
                        getIconSize())).getIcon()
                : ((IconHolder) pointStyle.getIcon(dummyPoint, null,
                        getIconSize())).getIcon();
    }
}
