/*
 * Backs a two-column Swing table listing vertical view descriptions, numbering rows from 1 and
 * naming each row's main object by type and internal id. Callers fill it through initFrom, which
 * replaces the whole list and notifies listeners; until the first call the table has no rows.
 */
package selveria.cfmu.map.view.dossier;

import selveria.cfmu.map.vertical.VerticalViewDescription;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.table.AbstractTableModel;

class VerticalViewTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -8116306110037908926L;

    private ArrayList vvDescriptions;

    public VerticalViewTableModel() {
        vvDescriptions = new ArrayList(5);
    }

    public void initFrom(Enumeration vvDescriptionEnumeration) {
        // Clearing first makes each call a replacement rather than an append, and the single
        // fireTableDataChanged after the loop lets attached tables redraw once with the new row
        // count.
        vvDescriptions.clear();
        while (vvDescriptionEnumeration.hasMoreElements()) vvDescriptions.add(vvDescriptionEnumeration.nextElement());
        this.fireTableDataChanged();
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
        return vvDescriptions.size();
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
        return columnIndex == 0 ? "Nr" : "Main Element";
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int aRow, int aColumn) {
        // Row numbers are 1-based for display, so row 0 shows "1" and row 4 shows "5".
        if (aColumn == 0) return ""+(aRow+1);
        else if (aColumn == 1) {
            VerticalViewDescription vvd = (VerticalViewDescription)vvDescriptions.get(aRow);
            // Each element is cast to VerticalViewDescription, and the object type and internal id
            // are joined with a hyphen, so type T with internal id 42 reads "T-42".
            return vvd.getMainObjectId().getObjectType()+"-"+vvd.getMainObjectId().getInternalId();
        }
        else return "?";
    }



}
