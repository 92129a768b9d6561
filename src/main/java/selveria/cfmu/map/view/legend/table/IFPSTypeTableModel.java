/*
 * Builds a three-by-three legend table of the entry and exit symbols used for IFPS restriction
 * types. Each row pairs a descriptive label with two icons, each built from CfmuIcon using a
 * numeric icon id and a restriction colour from FlightEntryExitIconFactory. The profile tuning row
 * uses the PT restriction colour and the other two rows use the violated restriction colour. Icons
 * are created anew on every getValueAt call, and any row or column outside the table throws
 * IndexOutOfBoundsException.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.chmi.view.CfmuIcon;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.FlightEntryExitIconFactory;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Table model for ifps types symbol patterns.
 */
public class IFPSTypeTableModel extends AbstractTypeTableModel {

    private static final long serialVersionUID = 2760802047936871545L;
    /**
     * Row order here must match the row cases in getValueAt, which pick the icon id and colour by
     * position.
     */
    private static final String[] ROW_NAMES = { "Profile tuning restriction",
                                                "Violated DCT restriction ",
                                                "Other violated restriction" };
    /**
     * Its length sets the column count and its entries the headers, so an index beyond 2 fails in
     * getColumnName with an array index exception.
     */
    private static final String[] COLUMN_NAMES = { "IFPS TYPE", "ENTRY", "EXIT" };

    public IFPSTypeTableModel(MapProperties mapProperties) {
        super(mapProperties);
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public int getRowCount() {
        return ROW_NAMES.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        switch (column) {
            case 0:
                return ROW_NAMES[row];
            case 1:
                // The entry column pairs ids 32, 34 and 30 with rows 0 to 2; the exit column below
                // uses each of those ids plus one: 33, 35 and 31.
                switch (row) {
                    case 0:
                        return getIcon(32,
                                       FlightEntryExitIconFactory.PT_RESTRICTION_COLOR);
                    case 1:
                        return getIcon(34,
                                       FlightEntryExitIconFactory.VIOLATED_RESTRICTION_COLOR);
                    case 2:
                        return getIcon(30,
                                       FlightEntryExitIconFactory.VIOLATED_RESTRICTION_COLOR);
                    default:
                        throw new IndexOutOfBoundsException("Invalid row index: " + row);
                }
            case 2:
                switch (row) {
                    case 0:
                        return getIcon(33,
                                       FlightEntryExitIconFactory.PT_RESTRICTION_COLOR);
                    case 1:
                        return getIcon(35,
                                       FlightEntryExitIconFactory.VIOLATED_RESTRICTION_COLOR);
                    case 2:
                        return getIcon(31,
                                       FlightEntryExitIconFactory.VIOLATED_RESTRICTION_COLOR);
                    default:
                        throw new IndexOutOfBoundsException("Invalid row index: " + row);
                }
            default:
                throw new IndexOutOfBoundsException("Invalid column index: " + column);
        }
    }

    /**
     * Returns a Icon object.
     *
     *
     * @param icon  CfmuIcon to represent.
     * @param color    Color of the Icon.
     */
    private static Icon getIcon(int icon, Color color) {
        // Wraps the image that CfmuIcon produces for the id and colour, with a fixed second
        // argument of 3, in a Swing ImageIcon.
        return new ImageIcon(CfmuIcon.getCFMUIcon(icon, 3, color));
    }

    @Override
    public Class<?> getColumnClass(int index) {
        if( index == 0 ) {
            return Enum.class;
        }

        return Icon.class;
    }

    @Override
    public String getColumnName(int index) {
        return COLUMN_NAMES[index];
    }
}
