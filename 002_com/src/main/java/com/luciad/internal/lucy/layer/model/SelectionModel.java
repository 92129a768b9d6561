/*
 * Presents the objects of a selection as a read-only model. The model reference and descriptor
 * come from a wrapped model. Two forwarders feed changeCollector: one from selection events, one
 * from the wrapped model's events. Listeners registered here attach to that same collector. Add
 * and remove calls do nothing, and dispose detaches both forwarders.
 */
package com.luciad.internal.lucy.layer.model;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.X;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.W;

import java.util.Enumeration;
import java.util.Vector;

public class SelectionModel implements ILcdModel {
    private ILcdModel wrappedModel;
    private W selection;
    /**
     * Package-private so that SelectionChangeForwarder can report into it.
     */
    X changeCollector;
    private com.luciad.util.ILcdSelectionListener selectionListener;
    private ILcdModelListener modelListener;

    /**
     * Both arguments must be non-null, because listeners are registered on them at once. Those
     * listeners stay registered until dispose is called.
     */
    public SelectionModel(ILcdModel aModel, W aSelection) {
        changeCollector = new X( this );
        selection = aSelection;
        selectionListener = new SelectionChangeForwarder( this );
        selection.addSelectionListener( selectionListener );
        wrappedModel = aModel;
        modelListener = new ModelChangeForwarder( changeCollector );
        wrappedModel.addModelListener( modelListener );
    }

    public W getSelection() {
        return selection;
    }

    /**
     * <p>
     * Returns the <code>ILcdModelReference</code> of the wrapped model.
     * </p>
     */
    public ILcdModelReference getModelReference() {
        return wrappedModel.getModelReference();
    }

    /**
     * <p>
     * Returns the <code>r</code> of the wrapped model.
     * </p>
     */
    public ILcdModelDescriptor getModelDescriptor() {
        return wrappedModel.getModelDescriptor();
    }

    /**
     * <p>
     * Returns <code>null</code>: this model has no encoder.
     * </p>
     */
    public ILcdModelEncoder getModelEncoder() {
        // Unlike the reference and descriptor, the encoder is not taken from the wrapped model.
        return null;
    }

    public Enumeration elements() {
        // Elements of the wrapped model that are not selected never appear here.
        return selection.selectedObjects();
    }

    public boolean canAddElement(Object element) {
        // The add and remove methods below ignore their arguments and mask, matching the false
        // returned by both can-methods.
        return false;
    }

    public void addElement(Object element, int aEventMask) throws IllegalArgumentException {
    }

    public void addElements(Vector elements, int eventMask) {
    }

    public boolean canRemoveElement(Object element) {
        return false;
    }

    public void removeElement(Object element, int aEventMask) throws IllegalArgumentException {
    }

    public void removeElements(Vector elements, int eventMask) {
    }

    public void removeAllElements(int aEventMask) {
    }

    public void elementChanged(Object element, int eventMask) {
        // Unlike the add and remove calls, change notices are passed on to changeCollector with
        // the caller's mask.
        changeCollector.elementChanged( element, eventMask );
    }

    public void elementsChanged(Vector e, int eventMask) {
        changeCollector.elementsChanged( e, eventMask );
    }

    public void fireCollectedModelChanges() {
        changeCollector.fireCollectedModelChanges();
    }

    public void addModelListener(ILcdModelListener aModelListener) {
        // Registering here attaches to the same collector that both forwarders report into.
        changeCollector.addModelListener( aModelListener );
    }

    public void removeModelListener(ILcdModelListener aModelListener) {
        changeCollector.removeModelListener( aModelListener );
    }

    public void dispose() {
        // Only the two forwarders are detached; listeners added through addModelListener stay on
        // changeCollector.
        selection.removeSelectionListener( selectionListener );
        wrappedModel.removeModelListener( modelListener );
    }
}
