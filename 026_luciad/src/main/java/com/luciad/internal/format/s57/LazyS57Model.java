/*
 * Stands in for a cell model that is decoded only when needed. It stores the source and decoder,
 * plus a reference, descriptor and bounds that may be known in advance. Metadata getters prefer
 * the loaded model, then the stored value, and load only when that value is missing. Element
 * queries and edits always load through getOrLoadModel, which decodes once and keeps the result
 * through the subclass's getCachedModel/setCachedModel. It also attaches the result to an event
 * forwarder, so listeners added to this proxy receive the inner model's events. A failed load is
 * remembered and rethrown on every later access. Callers without a checked exception see it as
 * IllegalStateException.
 */
package com.luciad.internal.format.s57;

import com.luciad.internal.model.ModelEventForwarder;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.IndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementFunction;
import com.luciad.util.collection.Enumerations;
import com.luciad.util.dependency.DependentObjectsProvider;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public abstract class LazyS57Model implements BoundsIndexedModel, IndexedModel, DependentObjectsProvider {
  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(LazyS57Model.class.getName());
  /**
   * Once set, this failure is never cleared here, so later calls fail without retrying the decode,
   * even after dispose.
   */
  private IOException loadException;
  private String source;
  private ILcdModelDecoder modelDecoder;
  private ILcdModelReference fModelReference;
  private ILcdModelDescriptor fModelDescriptor;
  private ILcdBounds bounds;
  /**
   * Starts without children; the decoded model becomes its child when loaded, so listeners can
   * register before loading.
   */
  private final ModelEventForwarder modelComposite;

  public LazyS57Model() {
    this((String)null, (ILcdModelDecoder)null);
  }

  public LazyS57Model(String src, ILcdModelDecoder decoder) {
    this(src, decoder, (ILcdModelReference)null, (ILcdBounds)null);
  }

  /**
   * No descriptor is stored here, so getModelDescriptor will force a load.
   */
  public LazyS57Model(String src, ILcdModelDecoder decoder, ILcdModelReference reference, ILcdBounds bounds) {
    this.loadException = null;
    this.modelComposite = new ModelEventForwarder(this, new ILcdModel[0]);
    this.source = src;
    this.modelDecoder = decoder;
    this.fModelReference = reference;
    this.bounds = bounds;
  }

  public LazyS57Model(String src, ILcdModelDecoder decoder, ILcdModelReference reference, ILcdModelDescriptor descriptor, ILcdBounds bounds) {
    this.loadException = null;
    this.modelComposite = new ModelEventForwarder(this, new ILcdModel[0]);
    this.source = src;
    this.modelDecoder = decoder;
    this.fModelReference = reference;
    this.fModelDescriptor = descriptor;
    this.bounds = bounds;
  }

  /**
   * Wraps a model that is already decoded: its metadata is copied and it is stored as the cached
   * model, so no decode is needed until it is dropped.
   */
  public LazyS57Model(String src, ILcdModelDecoder decoder, BoundsIndexedModel model) {
    this.loadException = null;
    this.modelComposite = new ModelEventForwarder(this, new ILcdModel[0]);
    this.source = src;
    this.modelDecoder = decoder;
    this.fModelDescriptor = model.getModelDescriptor();
    this.fModelReference = model.getModelReference();
    this.bounds = model.getBounds();
    this.setCachedModel(model);
    this.modelComposite.addChildModel(model);
  }

  /**
   * The logger is static, so tracing is switched for all instances at once.
   */
  public static void setClassTraceOn(boolean must) {
    sLogger = com.luciad.internal.util.logging.TraceLoggers.withTrace(sLogger, must);
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setSource(String source) {
    this.source = source;
  }

  public String getSource() {
    return this.source;
  }

  public void setModelDecoder(ILcdModelDecoder loader) {
    this.modelDecoder = loader;
  }

  public ILcdModelDecoder getModelDecoder() {
    return this.modelDecoder;
  }

  /**
   * Sets only the stored fallback; getModelReference still prefers a loaded model's reference.
   */
  public void setModelReference(ILcdModelReference fModelReference) {
    this.fModelReference = fModelReference;
  }

  /**
   * Returns the stored reference without loading; the catalogue decoder uses this to spot cells
   * lacking one.
   */
  public ILcdModelReference getCachedModelReference() {
    return this.fModelReference;
  }

  public void setBounds(ILcdBounds bounds) {
    this.bounds = bounds;
  }

  public void setModelDescriptor(ILcdModelDescriptor fModelDescriptor) {
    this.fModelDescriptor = fModelDescriptor;
  }

  @Override
  public ILcdModelReference getModelReference() {
    // Loaded model first, then the stored reference, and a decode only when neither is there.
    ILcdModel model2 = this.getModelSafely(false);
    if (model2 != null) {
      return model2.getModelReference();
    } else if (this.fModelReference == null) {
      model2 = this.getModelSafely(true);
      return model2 == null ? null : model2.getModelReference();
    } else {
      return this.fModelReference;
    }
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    ILcdModel model2 = this.getModelSafely(false);
    if (model2 != null) {
      return model2.getModelDescriptor();
    } else if (this.fModelDescriptor == null) {
      model2 = this.getModelSafely(true);
      return model2 == null ? null : model2.getModelDescriptor();
    } else {
      return this.fModelDescriptor;
    }
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  @Override
  public Enumeration elements() {
    // Loading never yields null: a null decode result becomes an IOException, which surfaces here
    // as IllegalStateException.
    ILcdModel model = this.getModelSafely(true);
    return model == null ? (Enumeration) Enumerations.empty() : model.elements();
  }

  @Override
  public boolean canAddElement(Object obj) {
    BoundsIndexedModel model = this.getModelSafely(true);
    return model != null && model.canAddElement(obj);
  }

  @Override
  public void addElement(Object obj, int eventMode) throws IllegalArgumentException {
    // Edits go to the loaded model, decoding it first if needed.
    this.getModelSafely(true).addElement(obj, eventMode);
  }

  @Override
  public void addElements(Vector elements, int eventMode) throws IllegalArgumentException {
    this.getModelSafely(true).addElements(elements, eventMode);
  }

  @Override
  public boolean canRemoveElement(Object obj) {
    BoundsIndexedModel model = this.getModelSafely(true);
    return model != null && model.canRemoveElement(obj);
  }

  @Override
  public void removeElement(Object obj, int eventMode) throws IllegalArgumentException {
    this.getModelSafely(true).removeElement(obj, eventMode);
  }

  @Override
  public void removeElements(Vector elements, int eventMode) {
    this.getModelSafely(true).removeElements(elements, eventMode);
  }

  @Override
  public void removeAllElements(int eventMode) {
    this.getModelSafely(true).removeAllElements(eventMode);
  }

  @Override
  public void elementChanged(Object obj, int eventMode) {
    this.getModelSafely(true).elementChanged(obj, eventMode);
  }

  @Override
  public void elementsChanged(Vector elements, int eventMode) {
    this.getModelSafely(true).elementsChanged(elements, eventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    // Does not load: a model that was never decoded has no collected changes to fire.
    ILcdModel model = this.getModelSafely(false);
    if (model != null) {
      model.fireCollectedModelChanges();
    }

  }

  @Override
  public void addModelListener(ILcdModelListener listener) {
    this.modelComposite.addModelListener(listener);
  }

  @Override
  public void removeModelListener(ILcdModelListener listener) {
    this.modelComposite.removeModelListener(listener);
  }

  @Override
  public void dispose() {
    // The stored reference, descriptor and bounds survive, so metadata stays available and the
    // next element access decodes again.
    ILcdModel model = this.getCachedModel();
    if (model != null) {
      model.dispose();
      this.setCachedModel((BoundsIndexedModel)null);
    }

  }

  @Override
  public ILcdBounds getBounds() {
    // A loaded model's bounds win unless null. Without a loaded model, stored bounds avoid a load.
    // Only when both are missing is the model decoded.
    BoundsIndexedModel model2 = this.getModelSafely(false);
    if (model2 != null) {
      if (model2.getBounds() != null) {
        return model2.getBounds();
      }
    } else if (this.bounds == null) {
      return this.getModelSafely(true).getBounds();
    }

    return this.bounds;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean stopAfterFirst, ElementFunction callback, double toleranceX, double toleranceY) {
    return this.applyOnInteract2DBounds(bounds, stopAfterFirst, callback, toleranceX, toleranceY, 0.0, 0.0, false);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean stopAfterFirst, ElementFunction callback, double toleranceX, double toleranceY, double referencePointX, double referencePointY, boolean topToBottom) {
    // Stored bounds act as a cheap filter: a query box that misses them returns 0 without decoding
    // the cell.
    if (this.bounds != null && !this.bounds.interacts2D(bounds)) {
      return 0;
    } else {
      BoundsIndexedModel model = this.getModelSafely(true);
      return model == null ? 0 : model.applyOnInteract2DBounds(bounds, stopAfterFirst, callback, toleranceX, toleranceY, referencePointX, referencePointY, topToBottom);
    }
  }

  @Override
  public Object elementAt(int index) {
    // The decoded model must also be an IndexedModel, or this cast fails.
    IndexedModel model = (IndexedModel)this.getModelSafely(true);
    return model == null ? null : model.elementAt(index);
  }

  @Override
  public int size() {
    IndexedModel model = (IndexedModel)this.getModelSafely(true);
    return model == null ? 0 : model.size();
  }

  @Override
  public int indexOf(Object element) {
    IndexedModel model = (IndexedModel)this.getModelSafely(true);
    return model == null ? -1 : model.indexOf(element);
  }

  public List<Object> getDependentObjects() {
    // Does not load; reports the cached model only while one is held.
    BoundsIndexedModel model = this.getCachedModel();
    return model == null ? Collections.emptyList() : Collections.singletonList(model);
  }

  private BoundsIndexedModel getModelSafely(boolean load) {
    try {
      return this.getOrLoadModel(load);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Synchronized so concurrent callers decode the source at most once.
   */
  public synchronized BoundsIndexedModel getOrLoadModel(boolean load) throws IOException {
    if (this.loadException != null) {
      throw this.loadException;
    } else {
      BoundsIndexedModel model = this.getCachedModel();
      if (model == null && load) {
        try {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Trying to load lazy model [" + this.getSource() + "]...");
          }

          model = (BoundsIndexedModel)this.getModelDecoder().decode(this.getSource());
          if (model == null) {
            throw new IOException("Could not decode model " + this.getSource() + ", result is null");
          }

          // The model is cached before it joins the forwarder, so a listener reacting to its
          // events already sees it through getCachedModel.
          this.setCachedModel(model);
          this.modelComposite.addChildModel(model);
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Lazy model [" + this.getSource() + "] loaded");
          }
        } catch (IOException e) {
          // The failure is stored so every later call rethrows it instead of decoding again.
          this.loadException = e;
          throw this.loadException;
        }
      } else if (sLogger.isTraceEnabled()) {
        sLogger.trace("Lazy model [" + this.getSource() + "] was still in memory");
      }

      return model;
    }
  }

  /**
   * Its return value decides whether a load is needed: null with load requested triggers a decode.
   */
  protected abstract BoundsIndexedModel getCachedModel();

  protected abstract void setCachedModel(BoundsIndexedModel model);
}
