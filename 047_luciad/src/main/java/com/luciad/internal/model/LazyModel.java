package com.luciad.internal.model;

import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelMetadata;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.NullEnumeration;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;

/**
 * <p>A <code>LazyModel</code> will actually load the wrapped model only when needed.</p>
 */
public class LazyModel implements Bounds2DIndexedModel {

  /**
   * Shared with ModelLoadTask, which logs background load failures through it.
   */
  static Logger sLogger = LoggerFactory.getLogger(LazyModel.class.getName());

  private final String source;
  final ILcdModelDecoder decoder;

  ILcdModelReference fModelReference;
  ILcdModelDescriptor fModelDescriptor;
  ILcdBounds bounds;

  /**
   * Stays null until a decode succeeds. Every delegated method treats null as an empty, read-only
   * model.
   */
  Bounds2DIndexedModel model;
  /**
   * Once set, getModel() never tries to decode again, so a failed source stays empty for the life
   * of this object.
   */
  boolean fLoadingFailed = false;

  //Function should never be serialized.
  private transient Function<ILcdModel, ModelMetadata> fModelMetadataFunction = model -> ModelMetadata.builder().fromModel(model).build();

  /**
   * When set, getModel() decodes on this executor instead of on the calling thread.
   */
  private ExecutorService executor = null;
  /**
   * Guards against submitting a second ModelLoadTask while one is queued or running. Only a
   * successful background load clears it.
   */
  volatile boolean loading = false;

  /**
   * Copy-on-write lets notification loops run while other threads add or remove listeners. A
   * listener can also remove itself during notification without a ConcurrentModificationException.
   */
  final List<ILcdModelListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * Nothing is decoded here. The source is only read on first access through getModel().
   */
  public LazyModel(String aSource, ILcdModelDecoder aDecoder) {
    source = aSource;
    decoder = aDecoder;
  }

  /**
   * Returns the source of this Model. This source reference should enable the decoder to decode
   * this model.
   *
   * @return The source of this Model.
   */
  public String getSource() {
    return source;
  }

  /**
   * Returns the decoder that can be used to decode the source of this model.
   *
   * @return the decoder that can be used to decode the source of this model.
   */
  public ILcdModelDecoder getModelDecoder() {
    return decoder;
  }

  /**
   * Sets the model reference of this lazy model.
   *
   * @param aRef the new model reference of this lazy model.
   */
  public void setModelReference(ILcdModelReference aRef) {
    fModelReference = aRef;
  }

  /**
   * Sets the bounds of this lazy model.
   *
   * @param aBounds the new bounds of this lazy model.
   */
  public void setBounds(ILcdBounds aBounds) {
    bounds = aBounds;
  }

  /**
   * Sets the model descriptor of this lazy model.
   *
   * @param aModelDescriptor the new model descriptor of this lazy model.
   */
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    fModelDescriptor = aModelDescriptor;
  }

  /**
   * Sets the function that will be used to calculate the {@link ModelMetadata} of this {@link LazyModel}.
   * @param aFunction the new function used to calculate this model's {@link ModelMetadata}.
   */
  public final void setModelMetadataFunction(Function<ILcdModel, ModelMetadata> aFunction) {
    fModelMetadataFunction = Objects.requireNonNull(aFunction, "The model metadata function cannot be null.");
  }

  /**
   * <p>Gets the reference to the model. If the model reference was null, this starts loading the
   * model.</p>
   *
   * @return the model reference
   */
  @Override
  public ILcdModelReference getModelReference() {
    // With an executor set, this starts the background load and can still return null until that
    // load has published its reference.
    if (fModelReference == null) {
      getModel();
    }
    return fModelReference;
  }

  /**
   * <p>Gets the model descriptor for this model. If the model descriptor was null, this starts loading the
   * model.</p>
   *
   * @return the model descriptor of the contained model
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    if (fModelDescriptor == null) {
      getModel();
    }
    return fModelDescriptor;
  }

  @Override
  public ModelMetadata getModelMetadata() {
    // The function receives this wrapper, not the decoded model.
    return fModelMetadataFunction.apply(this);
  }

  /**
   * Submit a background Thread as an ExecutorService to load the lazy objects from.
   *
   * @param aExecutorService The background Thread for the lazy load.
   */
  public void setExecutor(ExecutorService aExecutorService) {
    executor = aExecutorService;
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    // No encoder is offered, so this model cannot be saved through getModelEncoder().
    return null;
  }

  /**
   * A decoded model that is not 2D-bounds-indexed is replaced by an empty BoundsIndexedModel, and
   * its elements are dropped. ModelLoadTask uses this too, so both load paths convert the same
   * way.
   */
  protected Bounds2DIndexedModel toBoundsIndexedModel(ILcdModel aModel) {
    if (aModel instanceof Bounds2DIndexedModel) {
      return (Bounds2DIndexedModel) aModel;
    }
    sLogger.warn("Decoded model [" + getSource() + "] is not an ILcd2DBoundsIndexedModel.");
    return new BoundsIndexedModel();
  }

  /**
   * Synchronized on this, so concurrent callers decode a source at most once on the calling
   * thread. With an executor, every call before the load finishes returns a new empty placeholder.
   * Changes made to that placeholder are not kept. Returns null after a failed load.
   */
  protected synchronized Bounds2DIndexedModel getModel() {
    Bounds2DIndexedModel result = this.model;
    if (this.model == null && !fLoadingFailed) {
      if (executor != null) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Trying to load lazy model [" + getSource() + "]... in an external Thread");
        }
        if (!loading) {
          loading = true;
          executor.submit(new ModelLoadTask(this));
        }
        return new BoundsIndexedModel();
      }
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Trying to load lazy model [" + getSource() + "]...");
        }
        // Locking on the decoder lets several lazy models share one decoder and decode one source
        // at a time.
        synchronized (decoder) {
          ILcdModel lModel = decoder.decode(getSource());
          result = toBoundsIndexedModel(lModel);
        }
        fModelReference = result.getModelReference();
        fModelDescriptor = result.getModelDescriptor();
        bounds = result.getBounds();
        this.model = result;
        // Listeners are kept on this wrapper. The forwarder re-sends the delegate's events with
        // this wrapper as source.
        result.addModelListener(new ModelChangeForwarder(this));
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Lazy model [" + getSource() + "] loaded");
        }
      }
      catch (Exception e) {
        // Any exception, not only I/O, marks the load as failed for good.
        fLoadingFailed = true;
        model = null;
        sLogger.error(e.getMessage());
      }
    }
    else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Lazy model [" + getSource() + "] was still in memory");
      }
    }
    return result;
  }

  /**
   * Notifies all listeners that all elements of the given model have been added.
   *
   * @param aModel the model from which all the elements will be collected
   */
  final void notifyListeners(ILcdModel aModel) {
    // No listeners means nothing to report, so the model is not enumerated. Otherwise every
    // element is reported with change type 2 in one event with code 2.
    if (!listeners.isEmpty()) {
      Hashtable changes = new Hashtable();
      for (Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
        changes.put(elements.nextElement(), 2);
      }
      TLcdModelChangedEvent event = new TLcdModelChangedEvent(this, 2, changes);
      for (ILcdModelListener listener : listeners) {
        listener.modelChanged(event);
      }
    }
  }

  //-------------------------------------------------------- Delegated methods ----------------------------------------

  @Override
  public Enumeration elements() {
    ILcdModel delegate = getModel();
    // After a failed load there is no delegate, so an empty enumeration is returned.
    return delegate != null ? delegate.elements() : NullEnumeration.emptyEnumeration();
  }

  @Override
  public void addElement(Object aDomainObject, int aUpdateFlag) {
    Bounds2DIndexedModel delegate = getModel();
    if (delegate != null) {
      delegate.addElement(aDomainObject, aUpdateFlag);
    }
  }

  @Override
  public boolean canAddElement(Object aDomainObject) {
    Bounds2DIndexedModel delegate = getModel();
    // False whenever no delegate could be loaded.
    return delegate != null && delegate.canAddElement(aDomainObject);
  }

  @Override
  public void addElements(Vector aVector, int aUpdateFlag) {
    Bounds2DIndexedModel delegate = getModel();
    if (delegate != null) {
      delegate.addElements(aVector, aUpdateFlag);
    }
  }

  @Override
  public void removeElement(Object aDomainObject, int aUpdateFlag) {
    Bounds2DIndexedModel delegate = getModel();
    if (delegate != null) {
      delegate.removeElement(aDomainObject, aUpdateFlag);
    }
  }

  @Override
  public boolean canRemoveElement(Object aDomainObject) {
    Bounds2DIndexedModel delegate = getModel();
    return delegate != null && delegate.canRemoveElement(aDomainObject);
  }

  @Override
  public void removeElements(Vector aVector, int aUpdateFlag) {
    Bounds2DIndexedModel delegate = getModel();
    if (delegate != null) {
      delegate.removeElements(aVector, aUpdateFlag);
    }
  }

  @Override
  public void removeAllElements(int aUpdateFlag) {
    Bounds2DIndexedModel delegate = getModel();
    if (delegate != null) {
      delegate.removeAllElements(aUpdateFlag);
    }
  }

  @Override
  public void elementChanged(Object aDomainObject, int aUpdateFlag) {
    Bounds2DIndexedModel delegate = getModel();
    if (delegate != null) {
      delegate.elementChanged(aDomainObject, aUpdateFlag);
    }
  }

  @Override
  public void elementsChanged(Vector aVector, int aUpdateFlag) {
    Bounds2DIndexedModel delegate = getModel();
    if (delegate != null) {
      delegate.elementsChanged(aVector, aUpdateFlag);
    }
  }

  @Override
  public void fireCollectedModelChanges() {
    Bounds2DIndexedModel delegate = getModel();
    if (delegate != null) {
      delegate.fireCollectedModelChanges();
    }
  }

  @Override
  public void addModelListener(ILcdModelListener aModelChangeListener) {
    // Kept here, not on the delegate, so listeners can register before loading and do not start
    // it.
    listeners.add(aModelChangeListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelChangeListener) {
    listeners.remove(aModelChangeListener);
  }

  @Override
  public void dispose() {
    // Does not start loading. A model that was never decoded has nothing to dispose.
    if (model != null) {
      model.dispose();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    // Bounds preset through setBounds() are returned without decoding. With an executor, this may
    // return null until the background load finishes.
    if (bounds == null) {
      getModel();
    }
    return bounds;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aModelSorted, ILcdFunction aApplicable, double aScaleDenominatorXY, double aXYScale) {
    // Forwards with Z scale values 0 and pick mode off.
    return applyOnInteract2DBounds(aBounds, aModelSorted, aApplicable, aScaleDenominatorXY, aXYScale, 0, 0, false);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aModelSorted, ILcdFunction aApplicable, double aScaleDenominatorXY, double aXYScale, double aScaleDenominatorZ, double aZScale, boolean aPickModelElementsMode) {
    // Arguments are checked first, so even a query that misses the bounds fails on null input.
    if (aBounds == null) {
      throw new NullPointerException("Bounds are null.");
    }
    if (aApplicable == null) {
      throw new NullPointerException("Function is null.");
    }
    // Known bounds let a query that misses them return 0 without decoding the source. Null bounds
    // force a load.
    if (bounds != null) {
      if (!bounds.interacts2D(aBounds)) {
        return 0;
      }
    }
    Bounds2DIndexedModel delegate = getModel();
    return delegate == null ? 0 : delegate.applyOnInteract2DBounds(aBounds, aModelSorted, aApplicable, aScaleDenominatorXY, aXYScale, aScaleDenominatorZ, aZScale, aPickModelElementsMode);
  }
}
