package com.luciad.lucy.addons.map;

import java.util.Enumeration;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.ae;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Action that toggles the compass grid of the single selected object.
 */
class CompassGridAction extends BaseAction {
    final ILcyMapComponent map;
    final CompassGridLayer layer;
    private boolean active;

    public CompassGridAction(ILcyMapComponent aMapComponent, CompassGridLayer aLayer) {
        super("Show Compass Grid");
        this.active = false;
        this.map = aMapComponent;
        this.layer = aLayer;

        // Listens to both selection and model changes so active and enabled track either.
        aMapComponent.getMainGXYView().a(new CompassGridSelectionListener(this));
        aLayer.getModel().addModelListener(new CompassGridModelListener(this));
        // Computed here as well, so a selection that exists before construction is reflected.
        updateActive();
        updateEnabled();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    // checks whether the grid is active for the selected element
    final void updateActive() {
        boolean oldActive = active;
        ae pair = findSelectedElement();
        // Active only when exactly one suitable object is selected and its pair is already in the
        // grid model.
        active = pair != null && layer.containsElement(viewOf(pair), keyOf(pair));
        firePropertyChange("active", oldActive, active);
    }

    final void updateEnabled() {
        setEnabled(findSelectedElement() != null);
    }

    @Override
    public void setActive(boolean newActive) {
        ae pair = findSelectedElement();
        if (pair == null) {// nothing suitable is selected
            return;
        }
        A selectedview = viewOf(pair);
        Object selectedobject = keyOf(pair);
        // false removes the pair; true adds it only if absent, so repeated calls never add
        // duplicates.
        if (!newActive) {
            removeElement(selectedobject, selectedview);
        } else if (!layer.containsElement(selectedview, selectedobject)) {
            layer.getModel().addElement(pair, 0);
        }
        updateActive();
        updateEnabled();
    }

    // returns the selected object of the pair
    static Object keyOf(ae selectedobject) {
        return selectedobject.getKey();
    }

    static A viewOf(ae aElement) {
        return (A) aElement.getValue();
    }

    // removes the first pair of the given object and layer
    final void removeElement(Object objectToDecompassgrid, A layerContainingSelectedObject) {
        // Only the first matching pair is removed, compared by identity on both layer and object.
        ILcdModel modelwithcompassgridlayer = layer.getModel();
        ae elementselected = null;
        for (Enumeration enumerationModelwithCG = modelwithcompassgridlayer.elements(); enumerationModelwithCG.hasMoreElements(); ) {
            ae aElement = (ae) enumerationModelwithCG.nextElement();

            A pairLayer = viewOf(aElement);
            Object pairObject = keyOf(aElement);
            if (pairLayer == layerContainingSelectedObject && objectToDecompassgrid == pairObject) {
                elementselected = aElement;
                break;
            }
        }
        // Nothing happens when no pair matches.
        if (elementselected != null) {
            modelwithcompassgridlayer.removeElement(elementselected, 0);
        }
    }

    // get the selected element as a pair (if allowed) or null (if something is ambiguous, denied)
    // the pair must be accepted by the compass grid model
    final ae findSelectedElement() {
        N view = map.getMainGXYView();
        A laycomponent = null;
        Object elementselected = null;  // the last selected object found
        // Counts selected objects over all layers; only the last one seen is kept.
        int i = 0;        // the number of selected objects

        //check if exactly one element is selected
        for (Enumeration layers = view.layers(); layers.hasMoreElements(); ) {
            // This local shadows the field; after the loops, layer again means the
            // CompassGridLayer.
            A layer = (A) layers.nextElement();
            for (Enumeration layerselectedelements = layer.selectedObjects(); layerselectedelements.hasMoreElements(); ) {
                i = i + 1;
                elementselected = layerselectedelements.nextElement();
                laycomponent = layer;
            }
        }
        //return a pair if exactly one element is selected
        ae pair = null;
        // No selection or several selected objects give null, even when all are in one layer.
        if (i == 1) {
            pair = new ae(elementselected, laycomponent);
            // A pair the grid model would refuse, such as one whose key is not a shape, also gives
            // null.
            if (!layer.getModel().canAddElement(pair)) {
                pair = null;
            }
        }

        return pair;
    }

    /**
     * Each call creates a new action, which registers its own selection and model listeners.
     */
    public e createSetAction() {
        return new SetCompassGridAction(this, Language.getString("Set Compass Grid"));
    }

    public e createRemoveAction() {
        return new RemoveCompassGridAction(this, Language.getString("Remove Compass Grid"));
    }
}
