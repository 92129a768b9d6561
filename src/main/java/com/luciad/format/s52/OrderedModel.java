/*
 * Wraps an unordered model and serves every model call and spatial query from an ordered copy that
 * modelListBuilder builds from it on demand. A property listener on the display settings drops
 * that copy when the safety contour, the isolated-danger option or "all" changes, and the next
 * call through getDelegate or resolveDelegate rebuilds it. Model listeners register with a
 * delegating event support rather than with the copy, so they stay attached across rebuilds.
 * invalidateDelegate and resolveDelegate share the instance lock, so a rebuild and a drop do not
 * interleave.
 */
package com.luciad.format.s52;

import com.luciad.internal.model.TLinDelegatingModelEventSupport;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

class OrderedModel implements ILcd2DBoundsIndexedModel, ILcdModel {

  private TLcdS52ModelListBuilder modelListBuilder;
  private final ILcdModel unorderedModel;
  /**
   * Null between an invalidation and the next resolveDelegate call.
   */
  private ILcd2DBoundsIndexedModel orderedModel;
  private final TLinDelegatingModelEventSupport eventSupport;
  private SettingsChangeListener settingsListener;

  public OrderedModel(TLcdS52ModelListBuilder aModelListBuilder,
                      ILcdModel aUnOrderedModel,
                      ILcd2DBoundsIndexedModel aOrderedModel,
                      TLcdS52DisplaySettings aDisplaySettings) {
    this.modelListBuilder = aModelListBuilder;
    this.unorderedModel = aUnOrderedModel;
    this.orderedModel = aOrderedModel;
    // The initial ordered model is attached at once, so its events reach listeners before any
    // invalidation.
    eventSupport = new TLinDelegatingModelEventSupport(this, new ILcdModel[]{orderedModel});
    // The listener holds this model only weakly; settingsListener is kept so that dispose can
    // unregister it.
    aDisplaySettings.addPropertyChangeListener(settingsListener = new SettingsChangeListener(aDisplaySettings, this));
  }

  private synchronized void invalidateDelegate() {
    if (orderedModel != null) {
      // Detaching stops events from the discarded copy from reaching this model's listeners.
      eventSupport.detach(orderedModel);
    }
    orderedModel = null;
    // we assume that the new ordering means that all elements have been changed
    eventSupport.allElementsChanged(0);
  }

  /**
   * Turns the IOException from a rebuild into a RuntimeException, since the ILcdModel methods
   * routed through here declare no checked exception.
   */
  protected ILcd2DBoundsIndexedModel getDelegate() {
    try {
      return resolveDelegate();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds the ordered copy only when none is held and attaches it to the event support so its
   * events reach this model's listeners. Repeated calls return the same instance until
   * invalidateDelegate runs.
   */
  protected synchronized ILcd2DBoundsIndexedModel resolveDelegate() throws IOException {
    if (orderedModel == null) {
      orderedModel = modelListBuilder.buildModelList(unorderedModel);
      eventSupport.attach(orderedModel);
    }
    return orderedModel;
  }

  public void addElement(Object aElement, int aEventMode) {
    getDelegate().addElement(aElement, aEventMode);
  }

  public void addElements(Vector aElements, int aEventMode) {
    getDelegate().addElements(aElements, aEventMode);
  }

  /**
   * Listeners go to the event support, not to the delegate, so they survive the delegate being
   * replaced.
   */
  public void addModelListener(ILcdModelListener aModelListener) {
    eventSupport.addModelListener(aModelListener);
  }

  public boolean canAddElement(Object aElement) {
    return getDelegate().canAddElement(aElement);
  }

  public boolean canRemoveElement(Object aElement) {
    return getDelegate().canRemoveElement(aElement);
  }

  /**
   * The settings listener is unregistered first, so later settings changes no longer invalidate
   * this model. getDelegate may still rebuild a dropped copy, and that copy is then disposed.
   */
  public void dispose() {
    settingsListener.unregister();
    settingsListener = null;
    getDelegate().dispose();
  }

  public void elementChanged(Object aElement, int aEventMode) {
    getDelegate().elementChanged(aElement, aEventMode);
  }

  public Enumeration elements() {
    return getDelegate().elements();
  }

  public void elementsChanged(Vector aElements, int aEventMode) {
    getDelegate().elementsChanged(aElements, aEventMode);
  }

  public void fireCollectedModelChanges() {
    getDelegate().fireCollectedModelChanges();
  }

  public ILcdBounds getBounds() {
    return getDelegate().getBounds();
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return getDelegate().getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    return getDelegate().getModelEncoder();
  }

  public ILcdModelReference getModelReference() {
    return getDelegate().getModelReference();
  }

  public void removeAllElements(int aEventMode) {
    getDelegate().removeAllElements(aEventMode);
  }

  public void removeElement(Object aElement, int aEventMode) {
    getDelegate().removeElement(aElement, aEventMode);
  }

  public void removeElements(Vector aElements, int aEventMode) {
    getDelegate().removeElements(aElements, aEventMode);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    eventSupport.removeModelListener(aModelListener);
  }

  /**
   * Spatial queries go to the current ordered copy; a dropped copy is rebuilt first.
   */
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY) {
    return getDelegate().applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY,
                                     double aMinSizeX,
                                     double aMinSizeY,
                                     boolean aIncludePoints) {
    return getDelegate().applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  /**
   * Bridges display-settings property events to invalidateDelegate while holding the model only
   * weakly.
   */
  private static class SettingsChangeListener implements PropertyChangeListener {

    private TLcdS52DisplaySettings displaySettings;
    private WeakReference<OrderedModel> model;

    public SettingsChangeListener(TLcdS52DisplaySettings aDisplaySettings, OrderedModel aModel) {
      this.displaySettings = aDisplaySettings;
      // weak reference, so that the display settings do not keep the model alive
      this.model = new WeakReference<OrderedModel>(aModel);
    }

    /**
     * Removes this listener from the display settings.
     */
    public void unregister() {
      displaySettings.removePropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      // The listener removes itself lazily: a collected model is only noticed on the next property
      // event.
      OrderedModel model = this.model.get();
      if (model == null) {
        // model has already been garbage collected
        unregister();
      } else if ("Safety contour".equals(evt.getPropertyName()) ||
                 "Show isolated dangers in shallow water".equals(evt.getPropertyName()) ||
                 "all".equals(evt.getPropertyName())) {
        // Only these three property names force a reorder; any other setting change leaves the
        // ordered copy in place.
        model.invalidateDelegate();
      }
    }
  }
}
