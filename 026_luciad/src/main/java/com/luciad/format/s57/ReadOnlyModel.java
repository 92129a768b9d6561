/*
 * Exposes an indexed model read-only: bounds queries and enumeration go to the delegate but pass
 * through the element filter and are flattened from compound points to their edges. The add and
 * remove methods throw IllegalArgumentException, the canAdd and canRemove checks return false, and
 * listener and change calls do nothing. Bounds, descriptor and reference come straight from the
 * delegate. The delegate's descriptor must be an S57ModelDescriptor, since its edge count sizes
 * the per-query visited array.
 */
package com.luciad.format.s57;

import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementVisitor;
import com.luciad.util.ILcdFilter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is a special model that allows read-only access
 * to the model it is created for.
 * Only elements accepted by the element filter are exposed.
 */
public class ReadOnlyModel implements BoundsIndexedModel {

    BoundsIndexedModel delegate;
    /**
     * Set to an S57ElementFilter by the constructor; the visitor and enumerator also treat null as
     * accept-all.
     */
    ILcdFilter elementFilter;

    public ReadOnlyModel(BoundsIndexedModel aDelegate) {
        elementFilter = new S57ElementFilter();
        delegate = aDelegate;
    }

    @Override
    public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aFilled,
                                       ElementVisitor aVisitor,
                                       double aSFCTScale, double aReferenceScale) {
        // The result is the number of distinct edges handed to aVisitor, not the delegate's own
        // return value, which is ignored; e.g. two accepted compound points sharing one
        // interacting edge give 1.
        InteractionCountingVisitor visitor = new InteractionCountingVisitor(this, aVisitor, aBounds, getModelElementCount());
        delegate.applyOnInteract2DBounds(aBounds, aFilled, visitor, aSFCTScale, aReferenceScale);
        return visitor.getInteractionCount();
    }

    @Override
    public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aFilled,
                                       ElementVisitor aVisitor,
                                       double aVisibleRangeMin,
                                       double aVisibleRangeMax,
                                       double aSFCTScale,
                                       double aReferenceScale,
                                       boolean aElementCompleteRequired) {
        // Same wrapping as the shorter overload; the visible-range and completeness arguments are
        // passed to the delegate unchanged.
        InteractionCountingVisitor visitor = new InteractionCountingVisitor(this, aVisitor, aBounds, getModelElementCount());
        delegate.applyOnInteract2DBounds(aBounds, aFilled, visitor, aVisibleRangeMin, aVisibleRangeMax, aSFCTScale, aReferenceScale, aElementCompleteRequired);
        return visitor.getInteractionCount();
    }

    private int getModelElementCount() {
        // Throws ClassCastException if the delegate's descriptor is of another type.
        return ((S57ModelDescriptor) delegate.getModelDescriptor()).getEdgeCount();
    }

    @Override
    public ILcdBounds getBounds() {
        return delegate.getBounds();
    }

    @Override
    public void addElement(Object aElement, int aEventId) throws IllegalArgumentException {
        throw new IllegalArgumentException("Can't remove elements from this model.");
    }

    @Override
    public void addElements(Vector aElementVector, int aEventId) {
        throw new IllegalArgumentException("Can't remove elements from this model.");
    }

    /**
     * Listeners are not kept, and this class fires no events.
     */
    @Override
    public void addModelListener(ILcdModelListener aListener) {
    }

    @Override
    public boolean canAddElement(Object aElement) {
        return false;
    }

    @Override
    public boolean canRemoveElement(Object aElement) {
        return false;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void elementChanged(Object aElement, int aEventId) {
    }

    @Override
    public Enumeration elements() {
        // Each call starts a fresh enumeration over the delegate; its elements are the edges of
        // accepted compound points, not the compound points themselves.
        return new ModelElementEnumerator(this);
    }

    @Override
    public void elementsChanged(Vector aElementVector, int aEventId) {
    }

    @Override
    public void fireCollectedModelChanges() {
    }

    @Override
    public ILcdModelDescriptor getModelDescriptor() {
        return delegate.getModelDescriptor();
    }

    @Override
    public ILcdModelEncoder getModelEncoder() {
        // No encoder is offered, so this model cannot be saved through it.
        return null;
    }

    @Override
    public ILcdModelReference getModelReference() {
        return delegate.getModelReference();
    }

    @Override
    public void removeAllElements(int aEventID) {
        throw new IllegalArgumentException("Can't remove elements from this model.");
    }

    @Override
    public void removeElement(Object aElement, int aEventID) throws IllegalArgumentException {
        throw new IllegalArgumentException("Can't remove elements from this model.");
    }

    @Override
    public void removeElements(Vector aElementVector, int aEventID) {
        throw new IllegalArgumentException("Can't remove elements from this model.");
    }

    @Override
    public void removeModelListener(ILcdModelListener aListener) {
    }
}
