package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdCurve;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Records which curve and which end was edited. Nothing is reconnected until the owner applies
 * changes, and a later edit overwrites an earlier one.
 */
public class CurveSelectionListener implements PropertyChangeListener {
    private final ILcdCurve curve;
    private final boolean forward;

    final CurveSequencePanel owner;

    public CurveSelectionListener( CurveSequencePanel curveSquencePanel, final ILcdCurve curve, final boolean forward ) {
        owner = curveSquencePanel;
        this.curve = curve;
        this.forward = forward;
    }

    @Override
    public void propertyChange(  final PropertyChangeEvent evt ) {
        owner.pendingCurve = curve;
        owner.pendingForward = forward;
    }
}
