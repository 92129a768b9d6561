/*
 * Action that removes the selected object's compass grid pair. It registers its own selection and
 * model listeners so its enabled state is kept current. It relies on CompassGridAction to find the
 * single selected pair and to perform the removal.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.util.ae;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.event.ActionEvent;

class RemoveCompassGridAction extends ALcdAction {
    final CompassGridAction owner;

    RemoveCompassGridAction(CompassGridAction owner, String name) {
        super(name);
        this.owner = owner;
        owner.map.getMainGXYView().a(new RemoveActionSelectionListener(this, owner));
        owner.layer.getModel().addModelListener(new RemoveActionModelListener(this, owner));
    }

    final void updateRemoveEnabled() {
        ae pair = owner.findSelectedElement();
        // Enabled only when exactly one object is selected, the model accepts its pair, and that
        // same object and layer pair is already present.
        setEnabled(pair != null && this.owner.layer.containsElement(CompassGridAction.viewOf(pair), CompassGridAction.keyOf(pair)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selection is looked up again because it may have changed since enablement was last
        // computed.
        ae pair = this.owner.findSelectedElement();
        if (pair != null) {
            Object objecttocompassgrid = CompassGridAction.keyOf(pair);
            A layercomponent = CompassGridAction.viewOf(pair);
            this.owner.removeElement(objecttocompassgrid, layercomponent);
        }
    }
}
