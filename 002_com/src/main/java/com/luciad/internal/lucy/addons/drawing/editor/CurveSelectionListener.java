package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdCurve;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Records which curve and which end was edited. Nothing is reconnected until the owner applies
 * changes, and a later edit overwrites an earlier one.
 */
public class CurveSelectionListener implements PropertyChangeListener {
    private final com.luciad.lucy.gui.customizer.ILcyCustomizerPanel panel;
    private final boolean forward;

    final CurveSequencePanel owner;

    public CurveSelectionListener( CurveSequencePanel curveSquencePanel, final com.luciad.lucy.gui.customizer.ILcyCustomizerPanel panel, final boolean forward ) {
        owner = curveSquencePanel;
        this.panel = panel;
        this.forward = forward;
    }

    @Override
    public void propertyChange(  final PropertyChangeEvent evt ) {
        // The curve is read from the panel, as a reused panel is given the curves of a new object.
        owner.pendingCurve = (ILcdCurve) ((com.luciad.lucy.addons.drawing.context.DrawingContext) panel.getObject()).getShape();
        owner.pendingForward = forward;
    }
}
