/*
 * Builds a four-column legend table of map point symbols, with one row per point type and the NVA
 * type expanded into one row per PointNvaType subtype. The constructor flattens these into the
 * parallel pointType and pointSubType arrays. getValueAt reads them by row to show the type and
 * subtype, plus the default and selected icons that the map's point type style gives a dummy
 * significant point built from that pair.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.IconHolder;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.legend.table.dummyobject.DummySignificantPoint;

import javax.swing.Icon;

/**
 * Table model for the map point type symbol pattern.
 *
 */
public class PointTableModel extends AbstractTypeTableModel {

    private static final long serialVersionUID = 4620761095509471615L;

    /**
     * The order here sets the row order; NVA comes first, so its subtype rows lead the table.
     */
    private static final PointType[] MAP_POINT_TYPES = { PointType.NVA,
                                                         PointType.PWP,
                                                         PointType.ICP,
                                                         PointType.GEO,
                                                         PointType.RFP,
                                                         PointType.TER,
                                                         PointType.BDY };

    /**
     * Sized for all seven types plus every NVA subtype, but NVA itself contributes only its
     * subtype rows, so there is one slot more than is filled.
     */
    private Enum[] pointType = new Enum[MAP_POINT_TYPES.length + PointNvaType.values().length];
    private Enum[] pointSubType = new Enum[MAP_POINT_TYPES.length + PointNvaType.values().length];

    public PointTableModel(MapProperties mapProperties) {
        super(mapProperties);
        //initialize point type array
        int count = 0;
        // With k NVA subtypes, NVA fills indexes 0 to k - 1 and the six other types follow,
        // leaving 6 + k filled entries out of 7 + k and the last pair null.
        for (int i = 0; i < MAP_POINT_TYPES.length; i++) {
            if (MAP_POINT_TYPES[i].equals(PointType.NVA)) {
                for (int j = 0; j < PointNvaType.values().length; j++) {
                    pointType[count] = MAP_POINT_TYPES[i];
                    pointSubType[count] = PointNvaType.values()[j];
                    count++;
                }
            } else {
                pointType[count] = MAP_POINT_TYPES[i];
                pointSubType[count] = null;
                count++;
            }
        }
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public int getRowCount() {
        // Subtracting one leaves out the unfilled final slot, so the rows cover exactly the 6 + k
        // filled entries.
        return pointType.length - 1;
    }

    @Override
    public Object getValueAt(int aRow, int aColumn) {
        if (aColumn == 0) return pointType[aRow];
        if (aColumn == 1) {
            // Non-NVA rows have no subtype, and it is shown as an empty string instead of null.
            if (pointSubType[aRow] == null) return "";
            return pointSubType[aRow];
        }
        // Both icon columns use the same type and subtype with oceanic entry/exit off; only the
        // selected flag differs.
        if (aColumn == 2) return getIcon(pointType[aRow], pointSubType[aRow], false, false);
        if (aColumn == 3) return getIcon(pointType[aRow], pointSubType[aRow], false, true);
        return "?";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) return Enum.class;
        if (columnIndex == 1) return Enum.class;
        return Icon.class;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0) return "ENV TYPE";
        if (columnIndex == 1) return "SUBTYPE";
        if (columnIndex == 2) return "DEFAULT";
        if (columnIndex == 3) return "SELECTED";
        return "?";
    }

    private Icon getIcon(Enum type, Enum subtype, boolean isOceanicEntryExit, boolean isSelected) {
        IPoint dummyPoint = new DummySignificantPoint(type, subtype, isOceanicEntryExit);
        // The style is fetched on each call rather than cached, so each icon uses whatever style
        // the map properties return at that moment.
        PointStyle pointStyle = getMapProperties().getPointTypeStyle();
        if (isSelected) {
            // Selected and default icons come from separate style methods; both results are cast
            // to IconHolder to get the Swing icon, so the style must return IconHolder instances.
            return ((IconHolder)pointStyle.getSelectionIcon(dummyPoint, null, getIconSize())).getIcon();
        } else {
            return ((IconHolder)pointStyle.getIcon(dummyPoint, null, getIconSize())).getIcon();
        }
    }
}
