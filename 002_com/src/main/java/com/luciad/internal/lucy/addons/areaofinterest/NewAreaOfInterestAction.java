/*
 * Creates a new area-of-interest object each time the action fires, gives it a numbered name and a
 * description, and puts it into the map component's area-of-interest layer. The layer is handed to
 * the map component's ao when the main view's b check on it fails, and bo.a is given the object,
 * layer and view before the object is added under a write lock. The new object is then selected,
 * exclusive selection is queued on the AWT event thread, and an undoable layer-object edit is
 * reported.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.internal.lucy.gui.dE;
import com.luciad.internal.lucy.map.a.bo;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

class NewAreaOfInterestAction extends dE implements com.luciad.gui.q {

    /**
     * Static, so one count runs across all instances; it is read and then incremented, so the
     * first name ends in "(1)", the next in "(2)".
     */
    private static int newAreaCounter = 1;

    final ILcdGXYView gxyView;

    private final com.luciad.lucy.util.h selectionHandler;

    private final com.luciad.lucy.map.ILcyMapComponent mapComponent;

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        AreaOfInterest areaOfInterest = new AreaOfInterest();
        areaOfInterest.setFeature(0, TLcyLang.getString("New") + "(" + newAreaCounter++ + ")");
        areaOfInterest.setFeature(1, TLcyLang.getString("New Area of Interest"));
        com.luciad.lucy.map.TLcyAreaOfInterestLayer layer = this.mapComponent.getAreaOfInterestLayer();
        if (!this.mapComponent.getMainGXYView().b(layer)) {
            this.mapComponent.ao(layer);
        }
        bo.a(areaOfInterest, layer, this.gxyView);
        // The model is only changed while holding its write lock; the collected change events are
        // fired on the next line, after the lock is released.
        try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(layer.getModel())) {
            layer.getModel().addElement(areaOfInterest, 1);
        }
        layer.getModel().fireCollectedModelChanges();
        this.selectionHandler.B(areaOfInterest, true);
        // Queued with invokeLater, so it runs after this handler returns and after the selection
        // call above.
        EventQueue.invokeLater(new ExclusiveSelectTask(this, layer, areaOfInterest));
        fireUndoableHappened(new LayerObjectEdit(dpY(), areaOfInterest, layer));
    }

    public NewAreaOfInterestAction(ILcdGXYView n, com.luciad.lucy.util.h selectionHandler, com.luciad.lucy.map.ILcyMapComponent mapComponent) {
        this.gxyView = n;
        this.selectionHandler = selectionHandler;
        this.mapComponent = mapComponent;
    }
}
