package com.luciad.internal.format.s101.model;

import com.luciad.internal.model.TLinDelegatingModelEventSupport;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for dynamically loaded 2D bounds indexed models. It allows loading of models which wrap many elements, but will only load the
 * actual elements when they are about to be used. This will avoid unnecessary loading of elements.
 *
 * This model will not load any actual data until the first time data is retrieved from this model, e.g. getModelDescriptor, elements,
 * applyOnInteract, ... Once it is needed, it will be loaded and kept as the cached model until the model dispose is invoked.
 *
 */
public abstract class ALcdDynamicallyLoaded2DBoundsIndexedModel implements ILcd2DBoundsIndexedModel {

  /**
   * Trace messages are built only when trace logging is enabled, avoiding string concatenation on
   * every access.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ALcdDynamicallyLoaded2DBoundsIndexedModel.class.getName());

  private final String fSource;
  private final ILcdBounds fModelBounds;
  /**
   * Listeners are held here so they can be added before loading; after a load they are moved onto
   * the loaded model.
   */
  private final TLinDelegatingModelEventSupport fEventSupport = new TLinDelegatingModelEventSupport(this);
  /**
   * Once set, loading is never retried for this instance, even after dispose.
   */
  private boolean fLoadingFailed = false;
  private final ILcdModelReference fReference;

  /**
   * Creates a dynamically loaded model.
   *
   * @param aSource         a string indicating the origin of the data. This is used as information for the user, regarding the source of the
   *                        individual data objects.
   * @param aModelBounds    the model bounds.
   * @param aReference      the model reference
   */
  public ALcdDynamicallyLoaded2DBoundsIndexedModel(String aSource, ILcdBounds aModelBounds, ILcdModelReference aReference) {
    fSource = aSource;
    fModelBounds = aModelBounds;
    fReference = aReference;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fReference;
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    // Reading the descriptor triggers loading; null when loading failed.
    ILcd2DBoundsIndexedModel model = getModel();
    return model != null ? model.getModelDescriptor() : null;
  }

  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  @Override
  public Enumeration elements() {
    ILcd2DBoundsIndexedModel model = getModel();
    // A failed load looks like an empty model rather than an error.
    return model == null ? Collections.emptyEnumeration() : model.elements();
  }

  @Override
  public boolean canAddElement(Object aElement) {
    ILcd2DBoundsIndexedModel model = getModel();
    return model != null && model.canAddElement(aElement);
  }

  @Override
  public void addElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    // Mutators assume loading succeeds; after a failed load getModel returns null and these throw
    // NullPointerException.
    getModel().addElement(aElement, aEventMode);
  }

  @Override
  public void addElements(Vector aVector, int aEventMode) throws IllegalArgumentException {
    getModel().addElements(aVector, aEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    ILcd2DBoundsIndexedModel model = getModel();
    return model != null && model.canRemoveElement(aElement);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) throws IllegalArgumentException {
    getModel().removeElement(aElement, aEventMode);
  }

  @Override
  public void removeElements(Vector aVector, int aEventMode) {
    getModel().removeElements(aVector, aEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    getModel().removeAllElements(aEventMode);
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    getModel().elementChanged(aElement, aEventMode);
  }

  @Override
  public void elementsChanged(Vector aElementsChanged, int aEventMode) {
    getModel().elementsChanged(aElementsChanged, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    // Uses only the cached model, so firing changes never triggers a load.
    ILcd2DBoundsIndexedModel model = getCachedModel();
    if (model != null) {
      model.fireCollectedModelChanges();
    }
  }

  public void addModelListener(ILcdModelListener aListener) {
    fEventSupport.addModelListener(aListener);
  }

  public void removeModelListener(ILcdModelListener aListener) {
    fEventSupport.removeModelListener(aListener);
  }

  @Override
  public void dispose() {
    // Clears the cache only; the next access reloads unless a previous load failed.
    setCachedModel(null);
  }

  /**
   * {@inheritDoc}
   *
   * @return the bounds provided at creation time.
   */
  @Override
  public ILcdBounds getBounds() {
    return fModelBounds;
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aApproximatingAllowed, ILcdFunction aViewport, double aHorizontalSensitivity, double aVerticalSensitivity) {
    return applyOnInteract2DBounds(aBounds, aApproximatingAllowed, aViewport, aHorizontalSensitivity, aVerticalSensitivity, 0.0, 0.0, false);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aApproximatingAllowed, ILcdFunction aViewport, double aHorizontalSensitivity, double aVerticalSensitivity, double aReferenceX, double aReferenceY, boolean aDoSort2D) {
    // Queries outside the known bounds return 0 without loading the model; with null bounds every
    // query loads.
    if (fModelBounds != null && !fModelBounds.interacts2D(aBounds)) {
      return 0;
    } else {
      ILcd2DBoundsIndexedModel model = getModel();
      return model == null ? 0 : model.applyOnInteract2DBounds(aBounds, aApproximatingAllowed, aViewport, aHorizontalSensitivity, aVerticalSensitivity, aReferenceX, aReferenceY, aDoSort2D);
    }
  }

  /**
   * Returns the loaded model.
   *
   * @return the loaded model.
   */
  protected synchronized ILcd2DBoundsIndexedModel getModel() {
    // check if cached model still in memory
    ILcd2DBoundsIndexedModel model = getCachedModel();

    // A null cache means either never loaded, evicted by the subclass cache, or a previous load
    // failed.
    if (model == null) {
      // load only when we did not attempt to do so earlier
      if (!fLoadingFailed) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Trying to load lazy model [" + fSource + "]...");
        }

        // loading fails: returns null
        model = loadModel(fSource);

        if (model == null) {
          fLoadingFailed = true;
          setCachedModel(null);
          return null;
        } else {
          setCachedModel(model);
          // redirect encapsulated event support to model loaded
          fEventSupport.attach(model);

          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Lazy model [" + fSource + "] loaded");
          }
        }
      }
    } else {
      // The trace is skipped after a failed load, though in that case the cached model stays null.
      if (sLogger.isTraceEnabled() && !fLoadingFailed) {
        sLogger.trace("Lazy model [" + fSource + "] was still in memory");
      }
    }

    return model;
  }

  /**
   * Override this method for implementing the model loading.
   *
   * @param aSource a string indicating the origin of the data.
   *
   * @return the loaded model, or null if loading failed.
   */
  protected abstract ILcd2DBoundsIndexedModel loadModel(String aSource);

  /**
   * Override this method for implementing model caching.
   *
   * @return the cached model or null, if the model is not cached.
   */
  protected abstract ILcd2DBoundsIndexedModel getCachedModel();

  /**
   * Override this method for implementing model caching.
   *
   * @param aModel the model to cache, or null to clear the cache.
   */
  protected abstract void setCachedModel(ILcd2DBoundsIndexedModel aModel);

}
