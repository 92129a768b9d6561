/*
 * Adds a waypoint ID column to the segment table that reads and writes each point's name in the
 * trajectory currently shown by the customizer panel.
 */
package com.luciad.lucy.addons.pim;

import javax.swing.table.TableModel;

class WayPointIdColumn extends ExtraColumnTableModel {

    final PimSegmentCustomizerPanel context;

    public WayPointIdColumn(PimSegmentCustomizerPanel PimSegmentCustomizerPanelView,
                            TableModel aDelegate,
                            int aDelegateHeight) {
        super(aDelegate, aDelegateHeight);
        this.context = PimSegmentCustomizerPanelView;
    }

    @Override
    public String getExtraColumnName() {
        return com.luciad.lucy.util.language.TLcyLang.getString("WayPoint ID");
    }

    @Override
    public Class getExtraColumnClass() {
        return String.class;
    }

    /**
     * The extra column is editable in every row
     */
    @Override
    public boolean isExtraCellEditable(int rowIndex) {
        return true;
    }

    /**
     * get the point name from the trajectory
     */
    @Override
    public Object getExtraValueAt(int aRow) {
        // The row index is used directly as the trajectory point index.
        return ((PimTrajectory) context.getObject()).getPointName(aRow);
    }

    @Override
    public void setExtraValueAt(Object aValue, int aRow, int aColumn) {
        ((PimTrajectory) context.getObject()).setPointName(aRow, (String) aValue);
        // The value is cast to String before storing, so the cell editor must supply strings; the
        // event refreshes only the edited cell.
        fireTableCellUpdated(aRow, aColumn);
    }

}
