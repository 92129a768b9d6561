/*
 * Wraps a VPF coverage so it is decoded only when first needed and can be re-decoded after the
 * garbage collector reclaims it. A source string and a decoder are supplied up front, optionally
 * with a reference, bounds and descriptor that answer metadata queries without decoding. getModel
 * is the single loading path: it reads the soft reference, decodes on a miss, refreshes the cached
 * metadata and stores the result softly. Element access and bounds queries pass through to that
 * model, while all mutations throw.
 */
package com.luciad.internal.format.vpf.model;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdSoft2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.Vector;

public class LazyVpfModel implements ILcd2DBoundsIndexedModel {

  /**
   * Static and replaceable through setClassTraceOn, so the trace setting applies to every
   * instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSoft2DBoundsIndexedModel.class.getName());

  private String source;
  private ILcdModelDecoder modelDecoder;

  private ILcdModelReference modelReference;
  private ILcdModelDescriptor modelDescriptor;
  private ILcdBounds bounds;

  /**
   * Holds the decoded model softly: under memory pressure the JVM may clear it, and the next
   * getModel call then decodes the source again.
   */
  private SoftReference modelSoftReference;

  public LazyVpfModel() {
    this(null, null);
  }

  public LazyVpfModel(String aSource, ILcdModelDecoder aModelDecoder) {
    this(aSource, aModelDecoder, null, null);
  }

  public LazyVpfModel(String aSource, ILcdModelDecoder aModelDecoder, ILcdModelReference aModelReference, ILcdBounds aModelBounds) {
    source = aSource;
    modelDecoder = aModelDecoder;
    modelReference = aModelReference;
    bounds = aModelBounds;
  }

  /**
   * Seeds the soft reference with an already decoded model, so the first getModel call returns it
   * without decoding. The metadata is copied now and stays available even after the model is
   * reclaimed.
   */
  public LazyVpfModel(String aSource, ILcdModelDecoder aModelDecoder, ILcd2DBoundsIndexedModel aModel) {
    source = aSource;
    modelDecoder = aModelDecoder;
    modelDescriptor = aModel.getModelDescriptor();
    modelReference = aModel.getModelReference();
    bounds = aModel.getBounds();
    modelSoftReference = new SoftReference(aModel);
  }

  /**
   * Turns class-level tracing for this class on or off.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Returns whether tracing is enabled for the logger of this class.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  //SOURCE PROPERTY
  public void setSource(String aSource) {
    source = aSource;
  }

  public String getSource() {
    return source;
  }

  //MODELDECODER PROPERTY
  public void setModelDecoder(ILcdModelDecoder aModelDecoder) {
    modelDecoder = aModelDecoder;
  }

  public ILcdModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  //MODEL PROPERTIES
  public void setAnticipatedModelReference(ILcdModelReference aAnticipatedModelReference) {
    modelReference = aAnticipatedModelReference;
  }

  public void setAnticipatedModelBounds(ILcdBounds aAnticipatedModelBounds) {
    bounds = aAnticipatedModelBounds;
  }

  public void setAnticipatedModelDescriptor(ILcdModelDescriptor aAnticipatedModelDescriptor) {
    modelDescriptor = aAnticipatedModelDescriptor;
  }

  /**
   * Decodes only when no reference is known yet; if decoding fails, the result can still be null.
   */
  public ILcdModelReference getModelReference() {
    if (modelReference == null) getModel();
    return modelReference;
  }

  public ILcdModelDescriptor getModelDescriptor() {
    if (modelDescriptor == null) getModel();
    return modelDescriptor;
  }

  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  /**
   * Each call goes through getModel, so enumerating after the soft reference was cleared triggers
   * a fresh decode.
   */
  public Enumeration elements() {
    // A model that could not be loaded yields an empty enumeration.
    ILcdModel model = getModel();
    return model == null ? TLcdEmptyEnumeration.getInstance() : model.elements();
  }

  public void addElement(Object aObject, int aEventMode) {
    throw new UnsupportedOperationException("Can't add elements to this model.");
  }

  public boolean canAddElement(Object aObject) {
    return false;
  }

  public void addElements(Vector aObjects, int aEventMode) {
    throw new UnsupportedOperationException("Can't add elements to this model.");
  }

  public void removeElement(Object aObject, int aEventMode) {
    throw new UnsupportedOperationException("Can't remove elements from this model.");
  }

  public boolean canRemoveElement(Object aObject) {
    return false;
  }

  public void removeElements(Vector aObjects, int aEventMode) {
    throw new UnsupportedOperationException("Can't remove elements from this model.");
  }

  public void removeAllElements(int aEventMode) {
    throw new UnsupportedOperationException("Can't remove elements from this model.");
  }

  public void elementChanged(Object aObject, int aEventMode) {
    throw new UnsupportedOperationException("This model cannot be changed.");
  }

  public void elementsChanged(Vector aObjects, int aEventMode) {
    throw new UnsupportedOperationException("This model cannot be changed.");
  }

  /**
   * Does nothing: {@link #elementChanged(Object, int)} and {@link #elementsChanged(Vector, int)}
   * throw an exception, so there are never changes to fire.
   */
  public void fireCollectedModelChanges() {
  }


  /**
   * The listener is only checked for null and is not kept.
   */
  public void addModelListener(ILcdModelListener aModelListener) {
    if (aModelListener == null) throw new NullPointerException();
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    if (aModelListener == null) throw new NullPointerException();
  }

  /**
   * Disposes the decoded model if it is still in memory.
   */
  public void dispose() {
    if (modelSoftReference != null) {
      ILcdModel model = (ILcdModel) modelSoftReference.get();
      if (model != null) model.dispose();
    }
  }

  public ILcdBounds getBounds() {
    if (bounds == null) getModel();
    return bounds;
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, false);
  }

  /**
   * The known bounds act as a cheap pre-filter: with model bounds x 0..10 and a query at x 20..30,
   * this returns 0 without decoding anything. With no bounds known, the model is loaded to answer.
   */
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    if (aBounds == null) throw new NullPointerException("Bounds are null.");
    if (aFunctionToApply == null) throw new NullPointerException("Function is null.");

    if (bounds != null && !bounds.interacts2D(aBounds)) return 0;

    ILcd2DBoundsIndexedModel model = getModel();
    return model == null ? 0 : model.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  /**
   * Synchronized on this, so two threads cannot decode the same lazy model at once.
   */
  public synchronized ILcd2DBoundsIndexedModel getModel() {
    ILcd2DBoundsIndexedModel model = null;
    if (modelSoftReference != null) {
      model = (ILcd2DBoundsIndexedModel) modelSoftReference.get();
    }
    // Decodes only on a cache miss and only while a decoder is set; a failed decode clears the
    // decoder, so later calls return null without retrying.
    if (model == null && modelDecoder != null) {
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Trying to load lazy model ["+getSource()+"]...");
        }
        // Also locks the decoder, so lazy models that share one decoder decode one at a time.
        synchronized(modelDecoder) {
          ILcdModel tmp_model = modelDecoder.decode(getSource());
          if (tmp_model instanceof ILcd2DBoundsIndexedModel) {
            model = (ILcd2DBoundsIndexedModel)tmp_model;
          } else {
            sLogger.warn("Decoded model ["+getSource()+"] is not an ILcd2DBoundsIndexedModel.");
            model = new TLcd2DBoundsIndexedModel();
          }
        }
        // Overwrites any anticipated metadata with the values from the model that was actually
        // decoded.
        modelReference = model.getModelReference();
        modelDescriptor = model.getModelDescriptor();
        bounds = model.getBounds();

        modelSoftReference = new SoftReference(model);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Lazy model ["+getSource()+"] loaded");
        }
      }
      catch (Exception ex) {
        // Drops source, decoder and cache so that this model stays empty from now on and no
        // further decode is attempted.
        source = null;
        modelDecoder = null;
        modelSoftReference = null;

        sLogger.error(ex.getMessage());
      }
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Lazy model ["+getSource()+"] was still in memory");
      }
    }
    return model;
  }
}
