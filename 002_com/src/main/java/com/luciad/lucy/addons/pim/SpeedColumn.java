/*
 * Adds an always-editable speed column to the segment table, showing each trajectory point's speed
 * through the panel's formatter and parsing edits back into the trajectory.
 */
package com.luciad.lucy.addons.pim;

import java.text.ParseException;

import javax.swing.table.TableModel;

class SpeedColumn extends ExtraColumnTableModel {
    final PimSegmentCustomizerPanel context;

    public SpeedColumn(PimSegmentCustomizerPanel PimSegmentCustomizerPanelView,
                       TableModel aDelegate,
                       int aDelegateHeight) {
        super(aDelegate, aDelegateHeight);
        this.context = PimSegmentCustomizerPanelView;
    }

    @Override
    public String getExtraColumnName() {
        return PimSegmentCustomizerPanel.SPEED_LABEL;
    }

    @Override
    public Class getExtraColumnClass() {
        return Object.class;
    }

    @Override
    public boolean isExtraCellEditable(int rowIndex) {
        return true;
    }


    @Override
    public Object getExtraValueAt(int aRow) {
        Float value = ((PimTrajectory) context.getObject()).getSpeed(aRow);
        return context.getSupport().dIT().format(value);
    }

    @Override
    public void setExtraValueAt(Object aValue, int aRow, int aColumn) {

        try {
            // Parsed values that are zero or negative are dropped and unparsable text is
            // swallowed; e.g. entering "0" leaves the stored speed unchanged.
            double value = context.getSupport().KF(aValue.toString());
            if (value > 0) {
                ((PimTrajectory) context.getObject()).setSpeed(aRow, (float) value);
            }
        } catch (ParseException e) {
            //just press enter for a non-valid value
        }
        // Fired in every case, so a rejected edit makes the table redisplay the stored speed.
        fireTableCellUpdated(aRow, aColumn);
    }
}
