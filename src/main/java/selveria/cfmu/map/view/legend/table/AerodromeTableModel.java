/*
 * Table model with one row per AerodromeType value. Each row shows the type itself, its default
 * icon and its selected icon, and both icons come from running a DummyAerodrome through the map's
 * point type style at the current icon size.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.IconHolder;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyAerodrome;

import javax.swing.Icon;

public class AerodromeTableModel extends AbstractTypeTableModel {

    private static final long serialVersionUID = -7459740383565878300L;
    /**
     * Rows follow the declaration order of AerodromeType.values().
     */
    private Enum[] type = AerodromeType.values();

    public AerodromeTableModel(MapProperties mapProperties) {
        super(mapProperties);
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getRowCount() {
        return type.length;
    }

    @Override
    public Object getValueAt(final int row, final int column) {

        if (column == 0) {
            // Returns the enum constant itself rather than a string. Column 0 reports Enum.class,
            // so Legend's Enum renderer draws it.
            return type[row];
        }

        if (column == 1) {
            return getIcon(type[row], false);
        }

        if (column == 2) {
            return getIcon(type[row], true);
        }

        return "?";
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {

        if (columnIndex == 0) {
            return Enum.class;
        }

        return Icon.class;
    }

    @Override
    public String getColumnName(final int columnIndex) {

        if (columnIndex == 0) {
            return "TYPE";
        }
        if (columnIndex == 1) {
            return "DEFAULT";
        }
        return "SELECTED";
    }

    /**
     * Builds a fresh DummyAerodrome on each call and passes null as the second argument to the
     * style. The returned object must be an IconHolder, because the cast would fail otherwise.
     */
    private Icon getIcon(Enum type, boolean isSelected) {
        IPoint dummyPoint = new DummyAerodrome(type);
        PointStyle pointStyle = getMapProperties().getPointTypeStyle();

        if (isSelected) {
            return ((IconHolder) pointStyle.getSelectionIcon(dummyPoint, null, getIconSize())).getIcon();
        } else {
            return ((IconHolder) pointStyle.getIcon(dummyPoint, null, getIconSize())).getIcon();
        }
    }
}
