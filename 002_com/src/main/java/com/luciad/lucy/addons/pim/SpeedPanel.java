/*
 * Horizontal row with a label and a numeric field that sets one speed for all points of the
 * trajectory edited in the segment customizer panel. Each committed value is written to every
 * point, then the panel's table is told to reload and the panel is marked as having pending
 * changes.
 */
package com.luciad.lucy.addons.pim;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

class SpeedPanel extends JPanel implements PropertyChangeListener {
    private final com.luciad.internal.samples.lucy.g.w speedField;
    final PimSegmentCustomizerPanel context;

    public SpeedPanel(PimSegmentCustomizerPanel panel) {
        super();
        context = panel;

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);


        add(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("All Speeds")));


        add(Box.createHorizontalStrut(5));
        speedField = new com.luciad.internal.samples.lucy.g.w(new com.luciad.l.l(), panel.getLucyEnv());
        add(speedField);

        // size the field for a wide value, then show the initial speed
        speedField.setValue(99999D);
        // The preferred size measured for the wide value is pinned as minimum and maximum too, so
        // the field keeps that width once the real value is shown.
        Dimension speedPreferredSize = speedField.getPreferredSize();
        speedField.setMinimumSize(speedPreferredSize);
        speedField.setPreferredSize(speedPreferredSize);
        speedField.setMaximumSize(speedPreferredSize);
        speedField.setValue(83.33333333333333);

        // Registered last, so the sizing and initial setValue calls are not seen by this listener
        // and push no speeds into a trajectory.
        speedField.addPropertyChangeListener(this);
    }

    public void setFormat(Format aFormat) {
        speedField.setFormat(aFormat, speedField.getValue());
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            PimTrajectory track = (PimTrajectory) context.getObject();
            float value = ((Number) evt.getNewValue()).floatValue();
            for (int i = 0; i < track.getPointCount(); i++) {
                track.setSpeed(i, value);
            }
            ((AbstractTableModel) context.dJt()).fireTableDataChanged();
            context.setChangesPending(true);
        }
    }


}
