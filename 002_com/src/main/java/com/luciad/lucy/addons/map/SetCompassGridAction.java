/*
 * Action that adds a compass grid pair for the single selected object. It registers selection and
 * model listeners that keep its enabled state current, and it is the counterpart of
 * RemoveCompassGridAction. The selection search is delegated to CompassGridAction.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.util.ae;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.event.ActionEvent;

class SetCompassGridAction extends ALcdAction {
    final CompassGridAction owner;

    SetCompassGridAction(CompassGridAction owner, String name) {
        super(name);
        this.owner = owner;
        owner.map.getMainGXYView().a(new SetActionSelectionListener(this, owner));
        owner.layer.getModel().addModelListener(new SetActionModelListener(this, owner));
    }

    final void updateSetEnabled() {
        ae pair = owner.findSelectedElement();
        // This is the reverse of the remove action's test: enabled only when a usable pair exists
        // that the layer does not yet hold.
        setEnabled(pair != null && !owner.layer.containsElement(CompassGridAction.viewOf(pair), CompassGridAction.keyOf(pair)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ae pair = this.owner.findSelectedElement();
        if (pair != null) {
            A selectedview = CompassGridAction.viewOf(pair);
            Object selectedobject = CompassGridAction.keyOf(pair);
            // Checked again when the action runs, so that repeated triggers never add the same
            // object and layer pair twice.
            if (!owner.layer.containsElement(selectedview, selectedobject)) {
                owner.layer.getModel().addElement(pair, 0);
            }
        }
    }
}
