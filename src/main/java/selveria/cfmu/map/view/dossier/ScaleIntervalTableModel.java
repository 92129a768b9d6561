/*
 * Supplies a two-column Swing table model with one row per main environment type. Column 0 shows
 * the type's key prefix, and column 1 shows the scale range that the view's current map dossier
 * holds for that type. The row count is taken once at construction and never refreshed.
 */
package selveria.cfmu.map.view.dossier;

import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.TypeUtil;

import javax.swing.table.AbstractTableModel;

/**
 * This model provides a simple table model listing the MapDossier scale interval of each main environment type.
 */
public class ScaleIntervalTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -6121619670280465662L;

    private int rowCount;
    private MapDossierView mapDossierView;

    ScaleIntervalTableModel(MapDossierView mapDossierView) {
        this.mapDossierView = mapDossierView;
        rowCount = TypeUtil.getAllMainEnvTypes().length;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 2;
    }
    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return "";
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int aRow, int aColumn) {
         // Both columns index the same type array by row, so a row always pairs the prefix and
         // scale range of one type. The dossier is fetched from the view on every call, so a
         // replaced dossier shows up without rebuilding the model, and any column other than 0 or
         // 1 yields "?".
         if (aColumn == 0) return PropertiesParser.type2KeyPrefix(TypeUtil.getAllMainEnvTypes()[aRow]);
         else if (aColumn == 1) return mapDossierView.getMapDossier().getScaleRange(TypeUtil.getAllMainEnvTypes()[aRow]);
         else return "?";
    }



}
