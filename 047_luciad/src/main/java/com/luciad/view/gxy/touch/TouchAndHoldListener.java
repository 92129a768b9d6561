/*
 * Runs once when a touch-and-hold timer expires for one touch: it records that touch as held,
 * makes a selection, fires the hold action and brings up the hold icon.
 */
package com.luciad.view.gxy.touch;

import com.luciad.gui.ViewActionEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TouchAndHoldListener implements ActionListener {
    private final long touchId;
    final TouchSelectController owner;

    TouchAndHoldListener(TouchSelectController aController, long aTouchIdentifier) {
        owner = aController;
        touchId = aTouchIdentifier;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.touchAndHoldId = touchId;
        // Selects at the original touch point, but does nothing if any candidate there is already
        // selected.
        owner.performSelection(false, false, false, true);
        if (owner.getGXYView() instanceof Component && owner.touchAndHoldAction != null && owner.touchAndHoldAction.isEnabled()) {
            owner.touchAndHoldAction.actionPerformed(new ViewActionEvent(this,  (Component) owner.getGXYView(), ActionEvent.ACTION_PERFORMED, "touchAndHoldAction", owner.getCurrentLocations().get(0)));
        }
        // Clearing the timer ends the pending state, so later moves and lifts treat this hold as
        // fired.
        owner.touchAndHoldTimer = null;
        owner.touchAndHoldFired = true;
        owner.getGXYView().repaint(); // repaint to draw icon

    }
}
