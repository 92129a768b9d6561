/*
 * Backs a two-column table with one row per main environment type. Column 0 shows the type's
 * property key prefix; column 1 joins the current dossier's two isDisplayCoordinates answers for
 * that type, first with true and then with false, with a semicolon.
 */
package selveria.cfmu.map.view.dossier;

import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.TypeUtil;

import javax.swing.table.AbstractTableModel;

class DisplayedCoordinatesTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -6052927864208761556L;

	private MapDossierView mapDossierView;
	
	private int rowCount;
	
	public DisplayedCoordinatesTableModel(MapDossierView mapDossierView) {
		this.mapDossierView = mapDossierView;
		// The row count is taken once here, while getValueAt re-reads the type array by row index.
		// Both therefore rely on that array keeping the same length.
		rowCount = TypeUtil.getAllMainEnvTypes().length;
	}

	
	public int getColumnCount() {
		return 2;
	}

	
	public int getRowCount() {
		return rowCount;
	}

	public String getColumnName(int columnIndex) {
		return "";
	}
	
	public Object getValueAt(int aRow, int aColumn) {
		if (aColumn == 0)
			return PropertiesParser.type2KeyPrefix(TypeUtil.getAllMainEnvTypes()[aRow]);
		else if (aColumn == 1)
			return mapDossierView.getMapDossier().isDisplayCoordinates(TypeUtil.getAllMainEnvTypes()[aRow], true) + ";" +
				mapDossierView.getMapDossier().isDisplayCoordinates(TypeUtil.getAllMainEnvTypes()[aRow], false);
		else
			return "?";
	}

}
