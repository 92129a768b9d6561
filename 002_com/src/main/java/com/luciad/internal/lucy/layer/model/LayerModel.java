package com.luciad.internal.lucy.layer.model;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.X;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * Exposes the objects of an <code>A</code> that are currently visible in an <code>N</code>.
 * </p>
 * <p>
 * A <code>LayerModel</code> listens to the <code>A</code> and <code>N</code> that it displays and
 * passes their changes on to the <code>u</code>s listening to itself.
 * The objects can only be retrieved using the Enumeration returned by <code>elements()</code>.
 * </p>
 *
 */
public class LayerModel implements ILcdModel {

    /**
     * Read-only model whose contents are recomputed on every elements() call from what the layer
     * shows in the view.
     */
    private ILcdGXYLayer layer;
    private ILcdGXYView view;
    private Rectangle viewBounds = new Rectangle();
    private ElementCollector collector;
    private boolean interactive = true;

    private ViewChangeListener viewListener;
    // forwards the changes of the layer's model to this model
    private ModelChangeForwarder modelListener;

    // fired model events are collected, fireCollectedModelChanges actually sends the events.
    protected X changeCollector;

    /**
     * Layer and view start unset; elements() is empty until both are set, and the model-info
     * getters need a layer first.
     */
    public LayerModel() {
        this.collector = new ElementCollector( this );
        viewListener = new ViewChangeListener( this );
        changeCollector = new X( this );
    }

    public LayerModel(ILcdGXYLayer aFLayer, ILcdGXYView aFView) {
        this();
        setGXYLayer( aFLayer );
        setGXYView( aFView );
    }

    /**
     * <p>
     * Sets the layer decorated by this model.
     * </p>
     */
    public void setGXYLayer(ILcdGXYLayer aGXYLayer) {
        // Unregisters from the previous layer's model so its changes are no longer forwarded here.
        if (this.layer != null) {
            this.layer.getModel().removeModelListener( this.modelListener );
        }
        this.layer = aGXYLayer;
        // A fresh forwarder per layer, so the old one can be removed by identity on the next swap.
        this.modelListener = new ModelChangeForwarder( this.changeCollector );
        // aGXYLayer must not be null: it is dereferenced right here.
        this.layer.getModel().addModelListener( this.modelListener );
        // A different layer means different visible elements, so listeners are told everything
        // changed.
        this.changeCollector.allElementsChanged( 0 );
    }

    /**
     * <p>
     * Returns the layer decorated by this model.
     * </p>
     */
    public ILcdGXYLayer getGXYLayer() {
        return layer;
    }

    /**
     * <p>
     * Sets the view associated with this model.
     * </p>
     */
    public void setGXYView(ILcdGXYView aGXYView) {
        // A null view is allowed; it only detaches the listener, which is how dispose() uses it.
        if (view != null) {
            view.removePropertyChangeListener( viewListener );
        }
        this.view = aGXYView;
        if (view != null) {
            view.addPropertyChangeListener( viewListener );
        }
        // The visible set depends on the view, so every element is marked changed.
        changeCollector.allElementsChanged( 0 );
    }

    /**
     * <p>
     * Returns the view associated with this model.
     * </p>
     */
    public ILcdGXYView getGXYView() {
        return view;
    }

    /**
     * <p>
     * Returns the interactive flag passed to the layer when collecting the visible elements.
     * </p>
     */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * <p>
     * Sets the interactive flag passed to the layer when collecting the visible elements.
     * The default is true.
     * </p>
     */
    public void setInteractive(boolean aInteractive) {
        interactive = aInteractive;
    }

    /**
     * <p>
     * Returns the <code>ILcdModelReference</code> of this model; delegates to the layer's model.
     * </p>
     */
    public ILcdModelReference getModelReference() {
        // Throws NullPointerException if no layer has been set.
        return layer.getModel().getModelReference();
    }

    /**
     * <p>
     * Returns the <code>r</code> describing this model; delegates to the layer's model.
     * </p>
     */
    public ILcdModelDescriptor getModelDescriptor() {
        return layer.getModel().getModelDescriptor();
    }

    /**
     * <p>
     * Returns the <code>ILcdModelEncoder</code> to encode this model; delegates to the layer's model.
     * </p>
     */
    public ILcdModelEncoder getModelEncoder() {
        return layer.getModel().getModelEncoder();
    }

    /**
     * <p>
     * Returns enumeration of currently visible elements.
     * </p>
     */
    public Enumeration elements() {
        // The bounds are recomputed on each call, so a resized view is picked up without any
        // event.
        computeViewBounds( viewBounds );
        // The collector is shared, so a later call empties the storage behind an Enumeration
        // returned earlier.
        collector.reset();
        if (layer != null) {
            if (view != null) {
                // Elements are collected only when the view reports the layer through b(layer);
                // otherwise the enumeration is empty.
                if (view.b( layer )) {
                    layer.applyOnInteract( collector, viewBounds, interactive, view );
                }
            }
        }
        return collector.getCollectedElements();
    }

    /**
     * <p>
     * Compute the view bounds in view coordinates. Origin is 0,0
     * </p>
     */
    protected void computeViewBounds(Rectangle rSize) {
        // Bounds always start at 0,0 and span the whole view, e.g. 800x600 for an 800x600 view;
        // with no view they are 0x0.
        rSize.setLocation( 0, 0 );
        if (view != null) {
            rSize.setSize( view.getWidth(), view.getHeight() );
        } else {
            rSize.setSize( 0, 0 );
        }
    }

    /**
     * <p>
     * Check if an element can be added. <code>LayerModel</code> is immutable.
     * @param  element  The element to add
     * @return false <code>LayerModel</code> is immutable.
     */
    public boolean canAddElement(Object element) {
        return false;
    }

    /**
     * <p>
     * Adds a new element.  <code>LayerModel</code> is immutable so calling this does nothing.
     * @param  element  The element to add
     */
    public void addElement(Object element, int aEventMask) throws IllegalArgumentException {
    }

    /**
     * <p>
     * Adds a vector of objects at once.
     * <code>LayerModel</code> is immutable so calling this does nothing.
     * @param  elements  A vector with the elements to add.
     */
    public void addElements(Vector elements, int eventMask) {
    }

    /**
     * <p>
     * Check if an element can be removed. <code>LayerModel</code> is immutable.
     * @param  element  The element to remove.
     */
    public boolean canRemoveElement(Object element) {
        return false;
    }

    /**
     * <p>
     * Removes an element. <code>LayerModel</code> is immutable so calling this does nothing.
     * @param  element  The element to remove.
     */
    public void removeElement(Object element, int aEventMask) throws IllegalArgumentException {
    }

    /**
     * <p>
     * Removes a vector of objects at once.
     * <code>LayerModel</code> is immutable so calling this does nothing.
     * @param  elements  A vector with the elements to remove.
     */
    public void removeElements(Vector elements, int eventMask) {
    }

    /**
     * <p>
     * Removes all elements from this model. <code>LayerModel</code> is immutable so calling removeAllElements does nothing.
     */
    public void removeAllElements(int aEventMask) {
    }

    /**
     * Change calls go to the collector and reach listeners only after fireCollectedModelChanges().
     */
    public void elementChanged(Object element, int eventMask) {
        changeCollector.elementChanged( element, eventMask );
    }

    public void elementsChanged(Vector e, int eventMask) {
        changeCollector.elementsChanged( e, eventMask );
    }

    public void fireCollectedModelChanges() {
        changeCollector.fireCollectedModelChanges();
    }

    public void addModelListener(ILcdModelListener aModelListener) {
        changeCollector.addModelListener( aModelListener );
    }

    public void removeModelListener(ILcdModelListener aModelListener) {
        changeCollector.removeModelListener( aModelListener );
    }

    /**
     * Detaches from view and layer model; the layer field is kept, so getters still work
     * afterwards.
     */
    public void dispose() {
        this.setGXYView( null );
        if (this.layer != null) {
            this.layer.getModel().removeModelListener( this.modelListener );
        }
    }
}
