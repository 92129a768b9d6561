/*
 * Table model that lists nine ATFCM monitor colour preferences, one per row. Column 0 shows the
 * preference's display label, and column 1 shows an icon whose border and fill are both in that
 * preference's colour. getRowName and getColoredIcon switch on the same row indices 0 to 8, and
 * getRowCount must match them, so adding a colour means adding a case to both switches and raising
 * the count. All icon cells return one shared LegendPaintIcon, which is recoloured on each
 * request.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.MapProperties;

import java.awt.Color;

import javax.swing.Icon;

public class ATFCMColorTableModel extends AbstractTypeTableModel {

    private static final long serialVersionUID = 4321708427465689432L;
    
    /**
     * A single icon object is reused for every row. Each getColoredIcon call recolours it in
     * place, so it holds only the colour of the most recent row requested.
     */
    private LegendPaintIcon legendIcon = new LegendPaintIcon();    

    public ATFCMColorTableModel(MapProperties mapProperties) {
        super(mapProperties);
    }

    @Override
    public int getColumnCount() {
        // type, color
        return 2;
    }

    @Override
    public int getRowCount() {
        // Fixed at 9 to match cases 0 to 8 in both getColoredIcon and getRowName.
        return 9;
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        if (column == 0) {
            return getRowName(row);
        }
        if (column == 1) {
            return getColoredIcon(row);
        }
        // Any column other than 0 or 1 yields the placeholder "?".
        return "?";
    }

    /**
     * Reads the colour from PreferenceService on every call, so a changed preference appears the
     * next time the cell is asked for. For example, row 2 sets both the border and the fill to the
     * colour for delays under 45 minutes. Rows outside 0 to 8 fall back to white.
     */
    private Object getColoredIcon(int row) {
        Color color;
        switch (row) {
        case 0: color = PreferenceService.getValue(CommonPreferences.ATFM_MONITOR_DELAY_LESS_THAN_15_COLOR); break;
        case 1: color = PreferenceService.getValue(CommonPreferences.ATFM_MONITOR_DELAY_LESS_THAN_30_COLOR); break;
        case 2: color = PreferenceService.getValue(CommonPreferences.ATFM_MONITOR_DELAY_LESS_THAN_45_COLOR); break;
        case 3: color = PreferenceService.getValue(CommonPreferences.ATFM_MONITOR_DELAY_GREATER_EQUALTO_45_COLOR); break;
        case 4: color = PreferenceService.getValue(CommonPreferences.ATFM_MONITOR_GRAPH_LOW_THRESHOLD_COLOR); break;
        case 5: color = PreferenceService.getValue(CommonPreferences.ATFM_MONITOR_GRAPH_NORMAL_COLOR); break;
        case 6: color = PreferenceService.getValue(CommonPreferences.ATFM_MONITOR_GRAPH_HIGH_THRESHOLD_COLOR); break;
        case 7: color = PreferenceService.getValue(CommonPreferences.ATFM_MONITOR_GRAPH_OVERLOADED_COLOR); break;
        case 8: color = PreferenceService.getValue(CommonPreferences.ATFM_MONITOR_GRAPH_UNDEFINED_COLOR); break;
        default: color = Color.WHITE; break;
        }
        legendIcon.setBorderColor(color);
        legendIcon.setFillPaint(color);
        return legendIcon;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        // Column 0 reports Enum.class even though it holds strings, so that Legend's Enum renderer
        // draws the labels. The colour column is drawn as an Icon.
        if (columnIndex == 0) {
            return Enum.class;
        }
        return Icon.class;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        if (columnIndex == 0) {
            return "Delay/Load type";
        }
        return "Color";
    }

    // This function intends to find the correct parameter of ATFCM monitor colours. It will need an update once if something is added to settings.
    public String getRowName(int columnIndex) {
        // Receives the row index from getValueAt. It looks up the preference descriptor by id and
        // returns its display label; any index outside 0 to 8 returns "UNKNOWN".
        switch (columnIndex) {
        case 0: return CommonPreferences.getPreferencesbyId(CommonPreferences.ATFM_MONITOR_DELAY_LESS_THAN_15_COLOR).getDisplayLabel();
        case 1: return CommonPreferences.getPreferencesbyId(CommonPreferences.ATFM_MONITOR_DELAY_LESS_THAN_30_COLOR).getDisplayLabel();
        case 2: return CommonPreferences.getPreferencesbyId(CommonPreferences.ATFM_MONITOR_DELAY_LESS_THAN_45_COLOR).getDisplayLabel();
        case 3: return CommonPreferences.getPreferencesbyId(CommonPreferences.ATFM_MONITOR_DELAY_GREATER_EQUALTO_45_COLOR).getDisplayLabel();
        case 4: return CommonPreferences.getPreferencesbyId(CommonPreferences.ATFM_MONITOR_GRAPH_LOW_THRESHOLD_COLOR).getDisplayLabel();
        case 5: return CommonPreferences.getPreferencesbyId(CommonPreferences.ATFM_MONITOR_GRAPH_NORMAL_COLOR).getDisplayLabel();
        case 6: return CommonPreferences.getPreferencesbyId(CommonPreferences.ATFM_MONITOR_GRAPH_HIGH_THRESHOLD_COLOR).getDisplayLabel();
        case 7: return CommonPreferences.getPreferencesbyId(CommonPreferences.ATFM_MONITOR_GRAPH_OVERLOADED_COLOR).getDisplayLabel();
        case 8: return CommonPreferences.getPreferencesbyId(CommonPreferences.ATFM_MONITOR_GRAPH_UNDEFINED_COLOR).getDisplayLabel();
        default: return "UNKNOWN";
        }
    }
}
