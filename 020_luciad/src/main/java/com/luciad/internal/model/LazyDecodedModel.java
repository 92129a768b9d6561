package com.luciad.internal.model;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ad;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;

/**
 * Class that implements a lazy ILcdModel.
 * <p>
 * The model is initialized only when used for the first time.
 * The model initializes when you call a method that needs model data,
 * like, among others, elements().
 * <p>
 * The bounds and referencing of the model are not decoded, unless the underlying model is loaded.
 * <p>
 * In case loading the model fails for the first call to initialize, loading will not be retried upon
 * subsequent method calls.
 * <p>
 * You can make the loading happen on an external Thread, in which case the model will not be available
 * until loading is finished.
 * <p>
 * If you use an external Thread, you will automatically receive an event containing all the elements
 * that were loaded.
 */
public class LazyDecodedModel
    implements com.luciad.model.c {

  static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(LazyDecodedModel.class.getName());

  private final String sourceName;
  final ILcdModelDecoder decoder;
  /**
   * These cached fields are filled from the loaded model. Values set beforehand let the getters
   * skip loading.
   */
  ILcdModelReference fModelReference;
  com.luciad.model.ILcdModelDescriptor fModelDescriptor;
  com.luciad.shape.i bounds;

  com.luciad.model.c loadedModel;

  /**
   * Once true, loading is never retried and getOrLoadModel returns null.
   */
  boolean loadFailed = false;

  private transient Function<com.luciad.model.ILcdModel, ad> fModelMetadataFunction = model -> ad.eOr().hP(model).eOt();

  private ExecutorService executor = null;
  /**
   * Prevents more than one load task being submitted. The task clears it only after a successful
   * load.
   */
  volatile boolean loadPending = false;
  /**
   * Copy-on-write, so listeners can be added or removed while the loader or notify task is
   * delivering events.
   */
  final List<com.luciad.model.ILcdModelListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * Constructs a lazily decoded model according to the given decoder and source.
   */
  public LazyDecodedModel(String aDataSource, ILcdModelDecoder aModelDecoder) {
    sourceName = aDataSource;
    decoder = aModelDecoder;
  }

  /**
   * Returns the source which the model holds.
   *
   * @return Returns the source which the model holds.
   */
  public String getSource() {
    return sourceName;
  }

  /**
   * Returns the model decoder which is used for decoding lazily.
   *
   * @return the model decoder which is used for decoding lazily.
   */
  public ILcdModelDecoder getModelDecoder() {
    return decoder;
  }

  /**
   * Sets a model reference.
   *
   * @param aModelReference new ILcdModelReference for the decoded model.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  /**
   * Sets a set of bounds.
   *
   * @param aBounds new bounds for the decoded model.
   */
  public void setBounds(com.luciad.shape.i aBounds) {
    bounds = aBounds;
  }

  /**
   * Sets a model descriptor. This is optional.
   *
   * @param aModelDescriptor new model descriptor for the decoded model.
   */
  public void setModelDescriptor(com.luciad.model.ILcdModelDescriptor aModelDescriptor) {
    fModelDescriptor = aModelDescriptor;
  }

  /**
   * Sets a function to retrieve the model metadata. This is optional.
   *
   * @param aModelMetadataFunction the new model metadata function
   */
  public final void setModelMetadataFunction(Function<com.luciad.model.ILcdModel, ad> aModelMetadataFunction) {
    fModelMetadataFunction = Objects.requireNonNull(aModelMetadataFunction, "The model metadata function cannot be null.");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdModelReference getModelReference() {
    // With an executor this returns null until the background load has finished, because the
    // placeholder sets nothing.
    if (fModelReference == null) {
      getOrLoadModel();//Load the model - this will set the model reference
    }
    return fModelReference;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public com.luciad.model.ILcdModelDescriptor getModelDescriptor() {
    if (fModelDescriptor == null) {
      getOrLoadModel();//Load the model - this will set the model descriptor
    }
    return fModelDescriptor;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ad getModelMetadata() {
    // Applied to this lazy model, not to the loaded one.
    return fModelMetadataFunction.apply(this);
  }

  /**
   * Sets the Executor that will execute the loading. If this is not set, loading will happen on the caller Thread.
   */
  public void setExecutor(ExecutorService aLoadExecutor) {
    // Consulted only while nothing is loaded, so it must be set before first use to take effect.
    executor = aLoadExecutor;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  // Implementations for the m interface

  /**
   * {@inheritDoc}
   */
  @Override
  public Enumeration elements() {
    com.luciad.model.ILcdModel model = getOrLoadModel();
    // After a failed load this returns an empty enumeration.
    return model == null ? com.luciad.util.c.g.fgP() : model.elements();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addElement(Object aElement,
                         int aEventIndicator) {
    // After a failed load this does nothing. During a pending executor load it acts on a
    // placeholder that is never stored.
    com.luciad.model.c model = getOrLoadModel();
    if (model != null) model.addElement(aElement, aEventIndicator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canAddElement(Object aElement) {
    com.luciad.model.c model = getOrLoadModel();
    return model != null && model.canAddElement(aElement);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addElements(Vector aElements,
                          int aEventIndicator) {
    com.luciad.model.c model = getOrLoadModel();
    if (model != null) model.addElements(aElements, aEventIndicator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeElement(Object aElement,
                            int aEventIndicator) {
    com.luciad.model.c model = getOrLoadModel();
    if (model != null) model.removeElement(aElement, aEventIndicator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canRemoveElement(Object aElement) {
    com.luciad.model.c model = getOrLoadModel();
    return model != null && model.canRemoveElement(aElement);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeElements(Vector aElements,
                             int aEventIndicator) {
    com.luciad.model.c model = getOrLoadModel();
    if (model != null) model.removeElements(aElements, aEventIndicator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeAllElements(int aEventIndicator) {
    com.luciad.model.c model = getOrLoadModel();
    if (model != null) model.removeAllElements(aEventIndicator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void elementChanged(Object aElement,
                             int aEventIndicator) {
    com.luciad.model.c model = getOrLoadModel();
    if (model != null) model.elementChanged(aElement, aEventIndicator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void elementsChanged(Vector aElements,
                              int aEventIndicator) {
    com.luciad.model.c model = getOrLoadModel();
    if (model != null) model.elementsChanged(aElements, aEventIndicator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void fireCollectedModelChanges() {
    com.luciad.model.c model = getOrLoadModel();
    if (model != null) model.fireCollectedModelChanges();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addModelListener(com.luciad.model.ILcdModelListener aModelListener) {
    // Listeners stay on this wrapper. ElementCodeListener relays the loaded model's events to
    // them.
    listeners.add(aModelListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeModelListener(com.luciad.model.ILcdModelListener aModelListener) {
    listeners.remove(aModelListener);
  }

  // Implementations for the ILcdModel interface

  /**
   * {@inheritDoc}
   */
  @Override
  public void dispose() {
    // Before loading or after a failed load there is nothing to dispose.
    if (loadedModel != null) {
      loadedModel.dispose();
    }
  }

  @Override
  public com.luciad.shape.i getBounds() {
    if (bounds == null) {
      getOrLoadModel();//Load the model - this will set the bounds
    }
    return bounds;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int applyOnInteract2DBounds(com.luciad.shape.i aBounds,
                                     boolean aInner,
                                     com.luciad.util.J aFunction,
                                     double aInteractXTolerance,
                                     double aInteractYTolerance) {
    // Uses zero visible tolerances and no feeling of continuity.
    return applyOnInteract2DBounds(aBounds, aInner, aFunction, aInteractXTolerance, aInteractYTolerance, 0, 0,
                                   false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int applyOnInteract2DBounds(com.luciad.shape.i aBounds,
                                     boolean aInner,
                                     com.luciad.util.J aFunction,
                                     double aInteractXTolerance,
                                     double aInteractYTolerance,
                                     double aVisibleXTolerance,
                                     double aVisibleYTolerance,
                                     boolean aUseFeelingOfContinuity) {
    if (aBounds == null) {
      throw new NullPointerException("Bounds are null.");
    }
    if (aFunction == null) {
      throw new NullPointerException("Function is null.");
    }

    // Known bounds that do not interact skip loading entirely. Unknown bounds force a load.
    if (bounds == null || bounds.interacts2D(aBounds)) {
      com.luciad.model.c model = getOrLoadModel();
      return model == null ? 0 : model.applyOnInteract2DBounds(aBounds, aInner, aFunction, aInteractXTolerance,
                                                               aInteractYTolerance, aVisibleXTolerance,
                                                               aVisibleYTolerance, aUseFeelingOfContinuity);
    }
    return 0;
  }

  /**
   * Transforms the given model into one which also implements ILcd2DBoundsIndexedModel to be used by this LazyDecodedModel.
   *
   * @param aModel the model generated by the decoder
   * @return the model - should implement ILcd2DBoundsIndexedModel
   */
  protected com.luciad.model.c asBoundsModel(com.luciad.model.ILcdModel aModel) {
    // Subclasses may narrow the accepted model type. Anything unsuitable becomes a new E.
    if (aModel instanceof com.luciad.model.c) {
      return (com.luciad.model.c) aModel;
    }
    else {
      sLogger.warn("Decoded model [" + getSource() + "] is not an ILcd2DBoundsIndexedModel.");
      return new com.luciad.model.E();
    }
  }

  /**
   * Synchronized on this lazy model. Decoding is additionally synchronized on the decoder, as in
   * LazyLoadTask, so a shared decoder handles one source at a time.
   */
  protected synchronized com.luciad.model.c getOrLoadModel() {
    com.luciad.model.c model = loadedModel;
    // After a failed load this skips to the end and returns the null loadedModel.
    if (loadedModel == null && !loadFailed) {
      com.luciad.model.ILcdModel wrappedModel;
      if (executor != null) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Trying to load lazy model [" + getSource() + "]... in an external Thread");
        }
        if (!loadPending){
          loadPending = true;
          executor.submit(new LazyLoadTask(this));
        }
        // A fresh placeholder is created on every call and never cached.
        model = new com.luciad.model.E();
      }
      else {
        //load in calling thread
        try {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Trying to load lazy model [" + getSource() + "]...");
          }
          synchronized (decoder) {
            wrappedModel = decoder.decode(getSource());

            model = asBoundsModel(wrappedModel);
          }

          //cache references
          fModelReference = model.getModelReference();
          fModelDescriptor = model.getModelDescriptor();
          bounds = model.getBounds();

          loadedModel = model;
          // Registered only after loadedModel is set.
          model.addModelListener(new ElementCodeListener(this));

          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Lazy model [" + getSource() + "] loaded");
          }
        } catch (Exception e) {
          loadFailed = true;
          loadedModel = null;
          sLogger.error(e.getMessage());
        }
      }
    }else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Lazy model [" + getSource() + "] was still in memory");
      }
    }
    return model;
  }


  /**
   * Sends every element with code 2 in one event, and does nothing when no listeners are
   * registered.
   */
  final void fireAllElementsAdded(com.luciad.model.ILcdModel model) {
    if (!listeners.isEmpty()) {
      Hashtable elementcodes = new Hashtable();
      for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
        elementcodes.put(e.nextElement(), 2);
      }
      TLcdModelChangedEvent event = new TLcdModelChangedEvent(
          this,
          2,
          elementcodes);

      for (com.luciad.model.ILcdModelListener listener : listeners) {
        listener.modelChanged(event);
      }
    }
  }
}
