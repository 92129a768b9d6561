package com.luciad.internal.lucy.luciadx.model;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEventSupport;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * A <code>LayerViewModel</code> encapsulates access to the data that are dis-
 * played on a particular GXY view. It thus reacts to the contents of the view
 * that it is connected to, and it reacts to changes of the view by firing
 * appropriate modelChangedEvents on itself.
 * </p>
 * <p>
 * This can be useful where a model-based interface must be used, but the
 * content depends on the view.
 * </p>
 */
public class LayerViewModel implements ILcdModel {
  private ILcdGXYLayer gxyLayer;
  private ILcdGXYView gxyView;
  /**
   * Reused on every elements() call rather than allocated each time.
   */
  private Rectangle bounds = new Rectangle();
  /**
   * Shared between calls: each elements() call resets it and refills it.
   */
  private ElementCollector collector = new ElementCollector();
  private boolean strictInteraction = true; // default with strict interaction.
  private ViewChangeListener viewListener = new ViewChangeListener();
  protected TLcdModelChangedEventSupport modelChangedSupport = new TLcdModelChangedEventSupport(
      this);
  /**
   * Held so the relay can be removed from the old layer's model when the layer is replaced or on
   * dispose.
   */
  private ModelChangeRelay layerModelListener;

  public LayerViewModel() {
  }

  /**
   * Create a new LayerViewModel, immediately setting it on the given parame-
   * ters. Note that there is no requirement to use the same view as the one
   * that displays the layer's model!
   * 
   * @param aGXYLayer the layer providing the data
   * @param aGXYView the view used to filter the elements
   */
  public LayerViewModel(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
    // The layer is set before the view; the no-argument constructor sets neither, and
    // getModelReference and similar calls then fail until a layer is set.
    setGXYLayer(aGXYLayer);
    setGXYView(aGXYView);
  }

  /**
   * Set the layer to use as data source for this <code>LayerViewModel</code>.
   * 
   * @param aGXYLayer
   *          An {@link ILcdGXYLayer ILcdGXYLayer} that represents the layer containing the data to with
   *          which to use any interaction constraints.
   */
  public void setGXYLayer(ILcdGXYLayer aGXYLayer) {
    if (gxyLayer != null) {
      // The relay is removed from the old layer's model first, so two layers never feed this model
      // at once.
      gxyLayer.getModel().removeModelListener(layerModelListener);
    }
    gxyLayer = aGXYLayer;

    // A new relay for each layer keeps the one removed above distinct from the one added next.
    layerModelListener = new ModelChangeRelay(modelChangedSupport);
    // Throws a NullPointerException for a null layer; unlike the view, the layer cannot be
    // cleared.
    gxyLayer.getModel().addModelListener(layerModelListener);

    // The whole content depends on the layer, so listeners are told everything changed, fired
    // immediately.
    modelChangedSupport.allElementsChanged(0);
  }

  public ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  /**
   * Set the {@link ILcdGXYView ILcdGXYView} to use for filtering elements in this LayerViewModel.
   * 
   * @param aGXYView the view, or <code>null</code>
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    if (gxyView != null) {
      gxyView.removePropertyChangeListener(viewListener);
    }
    gxyView = aGXYView;
    // A null view is allowed; elements() then returns an empty enumeration.
    if (gxyView != null) {
      gxyView.addPropertyChangeListener(viewListener);
    }
    modelChangedSupport.allElementsChanged(0); // event mode 0: fired immediately
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public boolean isStrictInteraction() {
    return strictInteraction;
  }

  public void setStrictInteraction(boolean strictInteraction) {
    this.strictInteraction = strictInteraction;
  }

  public ILcdModelReference getModelReference() {
    // Reference, descriptor and encoder are those of the layer's model, so a layer must be set.
    return gxyLayer.getModel().getModelReference();
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return gxyLayer.getModel().getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    return gxyLayer.getModel().getModelEncoder();
  }

  public Enumeration elements() {
    // The query area is the full visible view, refreshed on each call so resizes are picked up.
    updateBounds(bounds);
    // The collector must be emptied first or elements from earlier calls would be returned again.
    collector.reset();
    // Only elements the layer would interact with in this view are collected; if the view does not
    // contain the layer, the result is empty.
    if (gxyLayer != null && gxyView != null && gxyView.containsLayer(gxyLayer)) {
      gxyLayer.applyOnInteract(collector, bounds, strictInteraction, gxyView);
    }
    // The returned enumeration is backed by the shared collector, so a later elements() call
    // changes what it yields.
    return collector.getElements();
  }

  /**
   * Update the given SFCT instance to correspond to the area of the view being
   * displayed.
   * 
   * @param aBoundsSFCT
   *          The SFCT instance to update.
   */
  protected void updateBounds(Rectangle aBoundsSFCT) {
    // The area starts at the view origin and spans its size, for example 800 by 600 pixels for a
    // view that size.
    aBoundsSFCT.setLocation(0, 0);
    if (gxyView != null) {
      aBoundsSFCT.setSize(gxyView.getWidth(), gxyView.getHeight());
    } else {
      // Without a view the area is empty.
      aBoundsSFCT.setSize(0, 0);
    }
  }

  /**
   * This method returns always false.
   * @param aElement an object
   * @return boolean always false.
   * @see ILcdModel#canAddElement(Object aElement)
   **/
  public boolean canAddElement(Object aElement) {
    return false;
  }

  /**
   * This method is ignored when called. There are no elements to add.
   * @param aElement an object
   * @param aEventMode integer constant
   * @throws IllegalArgumentException
   * @see ILcdModel#addElement(Object aElement, int aEventMode)
   **/
  public void addElement(Object aElement, int aEventMode) throws IllegalArgumentException {
  }

  /**
   * This method is ignored when called. There are no elements to add.
   * @param aElements java.util.Vector
   * @param aEventMode integer constant
   **/
  public void addElements(Vector aElements, int aEventMode) {
  }

  /**
   * This method returns always false.
   * @param aElement an object
   * @return boolean always false.
   **/
  public boolean canRemoveElement(Object aElement) {
    return false;
  }

  /**
   * This method is ignored when called. There are no elements to remove.
   * @param aElement an object
   * @param aEventMode integer constant
   * @throws IllegalArgumentException
   * @see ILcdModel#removeElement(Object aElement, int aEventMode)
   **/
  public void removeElement(Object aElement, int aEventMode) throws IllegalArgumentException {
  }

  /**
   * This method is ignored when called. There are no elements to remove.
   * @param aElements java.util.Vector
   * @param aEventMode integer constant
   * @see ILcdModel#removeElements(Vector aElements, int aEventMode)
   **/
  public void removeElements(Vector aElements, int aEventMode) {
  }

  /**
   * This method is ignored when called. There are no elements to remove.
   * @param aEventMode integer constant
   * @see ILcdModel#removeAllElements(int aEventMode)
   **/
  public void removeAllElements(int aEventMode) {
  }

  /**
   * Reroutes the change of the given element to the listeners.
   * @param aElement an object
   * @param aEventMode integer constant
   */
  public void elementChanged(Object aElement, int aEventMode) {
    modelChangedSupport.elementChanged(aElement, aEventMode);
  }

  /**
   * Handles the 'CHANGED' event mode by rerouting the event to the listeners.
   * @param aElements java.util.Vector
   * @param aEventMode integer constant
   */
  public void elementsChanged(Vector aElements, int aEventMode) {
    modelChangedSupport.elementsChanged(aElements, aEventMode);
  }

  /**
   * Fires all the collected model changes
   */
  public void fireCollectedModelChanges() {
    modelChangedSupport.fireCollectedModelChanges();
  }

  /**
   * Register a model listener.
   * @param aModelListener represents the model listener. Can be null.
   * @see ILcdModel#addModelListener(ILcdModelListener aModelListener)
   **/
  public void addModelListener(ILcdModelListener aModelListener) {
    modelChangedSupport.addModelListener(aModelListener);
  }

  /**
   * Remove a specific model listener.
   * @param aModelListener represents the model listener. Can be null.
   * @see ILcdModel#removeModelListener(ILcdModelListener aModelListener)
   **/
  public void removeModelListener(ILcdModelListener aModelListener) {
    modelChangedSupport.removeModelListener(aModelListener);
  }

  public void dispose() {
    // Clearing the view through setGXYView also fires a final all-elements change.
    setGXYView(null);
    if (gxyLayer != null) {
      gxyLayer.getModel().removeModelListener(layerModelListener);
    }
  }

  /**
   * <p>
   * A simple vector-based {@link ILcdFunction ILcdFunction} implementation that collects
   * the objects it is applied on.
   * </p>
   * <p>
   * Through invoking <code>applyOn</code>, elements are added internal, which
   * are returned through {@link ElementCollector#getElements() getElements()}.
   * Note that every time this is done, elements are appended to this collector's
   * vector. To reset it, invoke the <code>reset()</code> method.
   */
  private class ElementCollector implements ILcdFunction {
    private Vector elements = new Vector();

    /**
     * Clear this <code>ElementCollector</code>'s elements vector, so
     * that elements can be added freshly again.
     * 
     */
    public void reset() {
      elements.clear();
    }

    /**
     * Return the elements represented in this <code>ElementCollector</code>'s
     * internal elements <code>Vector</code>.
     * 
     * @return Enumeration An <code>Enumeration</code> instance representing the
     *         elements represented in this <code>ElementCollector</code>.
     */
    public Enumeration getElements() {
      return elements.elements();
    }

    /**
     * Process the <code>ILcdFunction ILcdFunction</code> by adding the
     * supplied element to this <code>ElementCollector</code>'s internal
     * <code>Vector</code>.
     * 
     * @param aTarget
     *          An object that must be processed by the
     *          <code>ILcdFunction</code>.
     */
    public boolean applyOn(Object aTarget) throws IllegalArgumentException {
      elements.add(aTarget);
      // Returning true asks the caller to keep applying to further elements.
      return true;
    }
  }

  /**
   * An inner class for reacting to view changes.
   */
  private class ViewChangeListener implements PropertyChangeListener {
    /**
     * Any view property change, not only pan or zoom, marks all elements as changed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      modelChangedSupport.allElementsChanged(0);
    }
  }
}
