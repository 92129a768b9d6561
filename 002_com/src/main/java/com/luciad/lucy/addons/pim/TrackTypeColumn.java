/*
 * Adds an overfly-type column to the segment table, shown as the FLY_TYPE_OPTIONS label at each
 * point's stored type index and edited by choosing one of those labels.
 */
package com.luciad.lucy.addons.pim;

import javax.swing.table.TableModel;

class TrackTypeColumn extends ExtraColumnTableModel {

    final PimSegmentCustomizerPanel context;

    public TrackTypeColumn(PimSegmentCustomizerPanel PimSegmentCustomizerPanelView,
                           TableModel aDelegate,
                           int aDelegateHeight) {
        super(aDelegate, aDelegateHeight);
        this.context = PimSegmentCustomizerPanelView;
    }

    @Override
    public String getExtraColumnName() {
        return PimSegmentCustomizerPanel.OVERFLY_TYPE_LABEL;
    }

    @Override
    public Class getExtraColumnClass() {
        return Object.class;
    }

    private boolean isMiddleRow(int aRow) {
        // The first and last points are excluded; with 4 rows only rows 1 and 2 count as middle
        // rows, and tables of one or two rows have none.
        return aRow != 0 && aRow != getRowCount() - 1;
    }


    @Override
    public boolean isExtraCellEditable(int rowIndex) {
        return isMiddleRow(rowIndex);
    }


    @Override
    public Object getExtraValueAt(int aRow) {
        if (isMiddleRow(aRow)) {
            int flyType = ((PimTrajectory) context.getObject()).getOverflyType(aRow);
            // The stored type is used directly as an index into the label array.
            return PimSegmentCustomizerPanel.FLY_TYPE_OPTIONS[ flyType ];
        }
        return "";
    }

    @Override
    public void setExtraValueAt(Object aValue, int aRow, int aColumn) {

        if (PimSegmentCustomizerPanel.LOGGER3.isDebugEnabled()) {
            PimSegmentCustomizerPanel.LOGGER3.debug("setNewColumnValueAt: value[" + aValue + "]");
        }
        String value = aValue.toString();

        // An edit is matched to a label by exact string comparison and stored as that label's
        // index; text matching no label changes nothing and fires no update.
        for (int item = 0; item < PimSegmentCustomizerPanel.FLY_TYPE_OPTIONS.length; item++) {
            if (PimSegmentCustomizerPanel.FLY_TYPE_OPTIONS[item].equals(value)) {
                if (PimSegmentCustomizerPanel.LOGGER3.isDebugEnabled()) {
                    PimSegmentCustomizerPanel.LOGGER3.debug("setNewColumnValueAt: value int[" + item + "]");
                }
                ((PimTrajectory) context.getObject()).setOverflyType(aRow, item);
                fireTableCellUpdated(aRow, aColumn);
                break;
            }
        }

    }

}
