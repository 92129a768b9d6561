/*
 * Wraps a source name and a model decoder, and decodes the source only when a forwarding method
 * first needs the real model through getModel. Anticipated reference, descriptor and bounds can be
 * set beforehand. With them, getModelReference, getModelDescriptor, getBounds and a
 * non-interacting applyOnInteract2DBounds answer without decoding, and a successful load replaces
 * them with the loaded model's values. When an executor is set before the first load, decoding
 * runs on that executor and callers get an empty placeholder in the meantime. Listeners are kept
 * on this wrapper, and ModelChangeForwarder re-fires the inner model's events with this wrapper as
 * their source.
 */
package com.luciad.internal.model;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * A lazy loaded ILcd2DBoundsIndexedModel is a thin wrapper around a
 * different implementation of ILcd2DBoundsIndexedModel.<br/>
 * It will only create that actual object once a method forwarding to it is called.<br/>
 * <br/>
 * To optimize the usage of loading lazily,
 * a 'anticipated bounds' property can be set where applicable.
 */
public class TLinLazyLoaded2DBoundsIndexedModel implements ILcd2DBoundsIndexedModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinLazyLoaded2DBoundsIndexedModel.class.getName());

  private final String source;
  private final ILcdModelDecoder modelDecoder;
  /**
   * Returned by getModelReference when non-null; a successful load overwrites it with the loaded
   * model's reference, whatever was set before.
   */
  private ILcdModelReference anticipatedModelReference;
  private ILcdModelDescriptor anticipatedModelDescriptor;
  private ILcdBounds anticipatedModelBounds;
  /**
   * Null until a load succeeds; only the two load paths in getModel assign it.
   */
  private ILcd2DBoundsIndexedModel model;
  /**
   * Once true, getModel stops decoding and returns the still-null model field, so every forwarding
   * method takes its null branch.
   */
  private boolean loadFailed = false;
  /**
   * Null selects the synchronous load inside getModel; it must be set before the first getModel
   * call to affect that load.
   */
  private ExecutorService executorService = null;
  /**
   * Volatile because the background task clears it outside the lock that getModel holds while
   * reading it.
   */
  volatile private boolean fBusy = false;

  /**
   * Copy-on-write so ModelChangeForwarder and fireAllElementsAdded can iterate, possibly on other
   * threads, while listeners are added or removed.
   */
  private final List<ILcdModelListener> modelListeners = new CopyOnWriteArrayList<ILcdModelListener>();

  public TLinLazyLoaded2DBoundsIndexedModel(String aSource, ILcdModelDecoder aModelDecoder) {
    source = aSource;
    modelDecoder = aModelDecoder;
  }

  public String getSource() {
    return source;
  }

  public ILcdModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  public void setAnticipatedModelReference(ILcdModelReference aAnticipatedModelReference) {
    anticipatedModelReference = aAnticipatedModelReference;
  }

  public void setAnticipatedModelBounds(ILcdBounds aAnticipatedModelBounds) {
    anticipatedModelBounds = aAnticipatedModelBounds;
  }

  public void setAnticipatedModelDescriptor(ILcdModelDescriptor aAnticipatedModelDescriptor) {
    anticipatedModelDescriptor = aAnticipatedModelDescriptor;
  }

  @Override
  public ILcdModelReference getModelReference() {
    // A null field forces a load, which fills the field from the loaded model; after a failed or
    // still-running background load the returned value can still be null.
    if (anticipatedModelReference == null) {
      getModel();
    }
    return anticipatedModelReference;
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    if (anticipatedModelDescriptor == null) {
      getModel();
    }
    return anticipatedModelDescriptor;
  }

  public void setExecutorService(ExecutorService aExecutorService) {
    executorService = aExecutorService;
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    // Always null, whether or not a model is loaded.
    return null;
  }

  @Override
  public Enumeration elements() {
    ILcdModel model = getModel();
    // getModel returns null when decoding throws, so an empty enumeration is returned instead.
    return model == null ? TLcdEmptyEnumeration.getInstance() : model.elements();
  }

  @Override
  public void addElement(Object aObject, int aEventMode) {
    ILcd2DBoundsIndexedModel model = getModel();
    // Each mutator here loads on demand and does nothing when no model is available; while a
    // background load runs, the call reaches the fresh placeholder that getModel returns, which is
    // not kept.
    if (model != null) {
      model.addElement(aObject, aEventMode);
    }
  }

  @Override
  public boolean canAddElement(Object aObject) {
    ILcd2DBoundsIndexedModel model = getModel();
    // Returns false rather than throwing when no model could be loaded.
    return model != null && model.canAddElement(aObject);
  }

  @Override
  public void addElements(Vector aObjects, int aEventMode) {
    ILcd2DBoundsIndexedModel model = getModel();
    if (model != null) {
      model.addElements(aObjects, aEventMode);
    }
  }

  @Override
  public void removeElement(Object aObject, int aEventMode) {
    ILcd2DBoundsIndexedModel model = getModel();
    if (model != null) {
      model.removeElement(aObject, aEventMode);
    }
  }

  @Override
  public boolean canRemoveElement(Object aObject) {
    ILcd2DBoundsIndexedModel model = getModel();
    return model != null && model.canRemoveElement(aObject);
  }

  @Override
  public void removeElements(Vector aObjects, int aEventMode) {
    ILcd2DBoundsIndexedModel model = getModel();
    if (model != null) {
      model.removeElements(aObjects, aEventMode);
    }
  }

  @Override
  public void removeAllElements(int aEventMode) {
    ILcd2DBoundsIndexedModel model = getModel();
    if (model != null) {
      model.removeAllElements(aEventMode);
    }
  }

  @Override
  public void elementChanged(Object aObject, int aEventMode) {
    ILcd2DBoundsIndexedModel model = getModel();
    if (model != null) {
      model.elementChanged(aObject, aEventMode);
    }
  }

  @Override
  public void elementsChanged(Vector aObjects, int aEventMode) {
    ILcd2DBoundsIndexedModel model = getModel();
    if (model != null) {
      model.elementsChanged(aObjects, aEventMode);
    }
  }

  @Override
  public void fireCollectedModelChanges() {
    ILcd2DBoundsIndexedModel model = getModel();
    if (model != null) {
      model.fireCollectedModelChanges();
    }
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    // Registered on this wrapper only, so listeners can be added before loading and without
    // causing it; inner events reach them through ModelChangeForwarder.
    modelListeners.add(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    modelListeners.remove(aModelListener);
  }

  @Override
  public void dispose() {
    // Disposes only a model that is already loaded and never triggers a load.
    if (model != null) {
      model.dispose();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    // Follows the same rule as getModelReference: preset bounds avoid a load, and a successful
    // load replaces them with the loaded model's bounds.
    if (anticipatedModelBounds == null) {
      getModel();
    }
    return anticipatedModelBounds;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY) {
    // Runs the same query with minimum sizes 0 and aIncludePoints false.
    return applyOnInteract2DBounds(aBounds,
                                   aStrictInteract,
                                   aFunctionToApply,
                                   aPrecisionX,
                                   aPrecisionY,
                                   0,
                                   0,
                                   false);
  }


  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY,
                                     double aMinSizeX,
                                     double aMinSizeY,
                                     boolean aIncludePoints) {
    // The arguments are checked before any loading, so a null argument never causes a decode.
    if (aBounds == null) {
      throw new NullPointerException("Bounds are null.");
    }
    if (aFunctionToApply == null) {
      throw new NullPointerException("Function is null.");
    }

    // only load model if bounds present and
    //  - supplied bounds interact with them
    if (anticipatedModelBounds != null) {
      // Example: anticipated bounds spanning x 0 to 10 and a query spanning x 20 to 30 do not
      // interact, so 0 is returned and the source stays undecoded. Without anticipated bounds,
      // every query loads the model.
      if (!anticipatedModelBounds.interacts2D(aBounds)) {
        return 0;
      }
    }
    ILcd2DBoundsIndexedModel model = getModel();
    return model == null ? 0 : model.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }


  /**
   * Accepts any decoded ILcd2DBoundsIndexedModel as it is. Anything else, including a null decode
   * result, is logged and replaced by a new empty model, so a wrong type does not count as a
   * failed load. Subclasses narrow this check.
   */
  protected ILcd2DBoundsIndexedModel checkModel(ILcdModel aModel) {
    if (aModel instanceof ILcd2DBoundsIndexedModel) {
      return (ILcd2DBoundsIndexedModel) aModel;
    }
    sLogger.warn("Decoded model [" + getSource() + "] is not an ILcd2DBoundsIndexedModel.");
    return new TLcd2DBoundsIndexedModel();
  }

  /**
   * Synchronized on this wrapper, so concurrent callers cause at most one synchronous decode or
   * one background submission. Returns the loaded model, null after a failure, or, while a
   * background load runs, a new empty placeholder on each call.
   */
  protected synchronized ILcd2DBoundsIndexedModel getModel() {
    ILcd2DBoundsIndexedModel model = this.model;
    if (this.model == null && !loadFailed) {
      if (executorService != null) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Trying to load lazy model [" + getSource() + "]... in an external Thread");
        }
        // fBusy keeps repeated calls during a background load from submitting more decode tasks.
        // It is cleared only on success, so after a failure loadFailed blocks any retry.
        if (!fBusy) {
          fBusy = true;
          executorService.submit(new Runnable() {
            public void run() {
              try {
                ILcd2DBoundsIndexedModel model;
                // Locking the decoder makes all wrappers that share this decoder instance decode
                // one at a time, apart from the lock on each wrapper.
                synchronized (modelDecoder) {
                  ILcdModel tempModel = modelDecoder.decode(getSource());
                  model = checkModel(tempModel);
                }
                // Any preset anticipated values are replaced by the loaded model's own values
                // before the model field is assigned.
                anticipatedModelReference = model.getModelReference();
                anticipatedModelDescriptor = model.getModelDescriptor();
                anticipatedModelBounds = model.getBounds();
                model.addModelListener(new ModelChangeForwarder());
                TLinLazyLoaded2DBoundsIndexedModel.this.model = model; // to indicate we are loaded, fire model events later
                // Listeners learn of the new contents on the Swing thread after this task has
                // stored the model; only the background path fires this event.
                TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
                  public void run() {
                    fireAllElementsAdded(TLinLazyLoaded2DBoundsIndexedModel.this.model);
                  }
                });
                fBusy = false;
              } catch (Exception e) {
                // Only the exception message is logged; from now on getModel returns null instead
                // of a placeholder.
                loadFailed = true;
                TLinLazyLoaded2DBoundsIndexedModel.this.model = null;
                sLogger.error(e.getMessage());
              }
            }
          });
        }
        // placeholder until the background load has completed
        return new TLcd2DBoundsIndexedModel();
      }
      // Synchronous path, taken when no executor is set: the caller's thread decodes while it
      // holds this wrapper's lock.
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Trying to load lazy model [" + getSource() + "]...");
        }
        synchronized (modelDecoder) {
          ILcdModel tempModel = modelDecoder.decode(getSource());
          model = checkModel(tempModel);
        }
        // A successful load overwrites the preset anticipated values, even with null if the loaded
        // model returns null.
        anticipatedModelReference = model.getModelReference();
        anticipatedModelDescriptor = model.getModelDescriptor();
        anticipatedModelBounds = model.getBounds();
        this.model = model;
        // Registered after the model is stored; from then on, inner events are re-fired to this
        // wrapper's listeners.
        model.addModelListener(new ModelChangeForwarder());
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Lazy model [" + getSource() + "] loaded");
        }
      } catch (Exception ex) {
        // When decoding throws, the local model is still null, so null is returned, and the flag
        // makes later calls skip decoding.
        loadFailed = true;
        this.model = null;
        sLogger.error(ex.getMessage());
      }
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Lazy model [" + getSource() + "] was still in memory");
      }
    }
    return model;
  }

  private class ModelChangeForwarder implements ILcdModelListener {
    /**
     * Boxed once and reused for every table entry; each one equals the case value under which it
     * is stored.
     */
    private final Integer CHANGED = 2;
    private final Integer ADDED = 1;
    private final Integer REMOVED = 3;

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // Skips building the copy when no listener is registered on this wrapper.
      if (!modelListeners.isEmpty()) {
        Hashtable<Object, Integer> changedObjects = new Hashtable<Object, Integer>(aEvent.elementCount());
        Enumeration enumeration = aEvent.elements();
        while (enumeration.hasMoreElements()) {
          Object changed_object = enumeration.nextElement();
          // Elements whose change code is not 1, 2 or 3 are left out of the copied table. The new
          // event keeps the inner event's code but names this wrapper as its source.
          switch (aEvent.retrieveChange(changed_object)) {
            case 1:
              changedObjects.put(changed_object, ADDED);
              break;
            case 2:
              changedObjects.put(changed_object, CHANGED);
              break;
            case 3:
              changedObjects.put(changed_object, REMOVED);
              break;
          }
        }
        TLcdModelChangedEvent event = new TLcdModelChangedEvent(TLinLazyLoaded2DBoundsIndexedModel.this, aEvent.getCode(), changedObjects);
        for (ILcdModelListener modelListener : modelListeners) {
          modelListener.modelChanged(event);
        }
      }
    }
  }

  /**
   * Builds one event that lists every element of the loaded model with code 2, sends it with event
   * code 2, and delivers it to each listener. With no listeners, the model is not even enumerated.
   */
  private void fireAllElementsAdded(ILcdModel aModel) {
    if (!modelListeners.isEmpty()) {
      Hashtable<Object, Integer> changedObjects = new Hashtable<Object, Integer>();
      Enumeration enumeration = aModel.elements();
      while (enumeration.hasMoreElements()) {
        changedObjects.put(enumeration.nextElement(), 2);
      }
      TLcdModelChangedEvent event = new TLcdModelChangedEvent(this, 2, changedObjects);
      for (ILcdModelListener modelListener : modelListeners) {
        modelListener.modelChanged(event);
      }
    }
  }
}
