package com.luciad.model;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p><code>ILcd2DBoundsIndexedModel</code> implementation that lazily loads the
 * model only when it's really needed. The model is kept in memory using soft references, so it gets
 * reloaded after the soft reference has been cleared.</p>
 *
 * <p>The lazy model loader can decode any source type that the model decoder
 * passed in the constructor can decode.</p>
 *
 * <p>If an exception occurs while the model is decoded, the source and the model decoder are
 * cleared and the error is logged, so no further attempt to decode the model is made.</p>
 *
 */
public class TLcdSoft2DBoundsIndexedModel implements ILcd2DBoundsIndexedModel {

  /**
   * The logger is replaced by setClassTraceOn, so it is not final; readers always go through the
   * static field.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSoft2DBoundsIndexedModel.class.getName());

  private String source;
  private ILcdModelDecoder modelDecoder;
  private ILcdModelReference modelReference;
  private ILcdModelDescriptor modelDescriptor;
  private ILcdBounds bounds;

  /**
   * Holds the decoded model softly so the garbage collector may reclaim it under memory pressure;
   * null until the first decode succeeds, and reset to null after a failed decode.
   */
  private SoftReference softModel;

  /**
   * Constructs an uninitialized <code>TLcdSoft2DBoundsIndexedModel</code>.
   */
  public TLcdSoft2DBoundsIndexedModel() {
    // With neither source nor decoder, getModel never decodes and returns null, so elements is
    // empty and getBounds returns null until both are set.
    this(null, null);
  }

  /**
   * Constructs a <code>TLcdSoft2DBoundsIndexedModel</code> which will lazily load
   * the model when it is actually needed.
   * <p>The specified model decoder should be able to decode the source.</p>
   *
   * @param aSource       The name of the source of the model to be loaded lazily.
   * @param aModelDecoder The model decoder that will be used to decode the model that will be loaded
   *                      lazily.
   */
  public TLcdSoft2DBoundsIndexedModel(String aSource,
                                      ILcdModelDecoder aModelDecoder) {
    // No anticipated reference or bounds, so the first call to getModelReference or getBounds
    // triggers a decode.
    this(aSource, aModelDecoder, null, null);
  }

  /**
   * Constructs a <code>TLcdSoft2DBoundsIndexedModel</code> which will lazily load
   * the model when it is actually needed.
   * <p>The specified model decoder should be able to decode the source.</p>
   *
   * @param aSource         The name of the source of the model to be loaded lazily.
   * @param aModelDecoder The model decoder that will be used to decode the model that will be loaded
   *                      lazily.
   * @param aModelReference An anticipated model reference.
   * @param aModelBounds    The anticipated model bounds.
   */
  public TLcdSoft2DBoundsIndexedModel(String aSource,
                                      ILcdModelDecoder aModelDecoder,
                                      ILcdModelReference aModelReference,
                                      ILcdBounds aModelBounds) {
    // Anticipated values are taken as given; a later decode overwrites the reference, descriptor
    // and bounds with those of the decoded model.
    source = aSource;
    modelDecoder = aModelDecoder;
    modelReference = aModelReference;
    bounds = aModelBounds;
  }

  /**
   * Constructs a <code>TLcdSoft2DBoundsIndexedModel</code> which will lazily load
   * the given model when it is actually needed.
   * <p>The specified model decoder should be able to decode the source.</p>
   *
   * @param aSource         The name of the source of the model to be loaded lazily.
   * @param aModelDecoder The model decoder that will be used to decode the model that will be loaded
   *                      lazily.
   * @param aModel          The indexed model that will be used.
   */
  public TLcdSoft2DBoundsIndexedModel(String aSource,
                                      ILcdModelDecoder aModelDecoder,
                                      ILcd2DBoundsIndexedModel aModel) {
    // The given model is used as the first loaded instance; if it is reclaimed, the decoder
    // reloads it from the source.
    source = aSource;
    modelDecoder = aModelDecoder;
    // Reads the descriptor, reference and bounds now, so they stay available after the soft
    // reference is cleared; throws NullPointerException if aModel is null.
    modelDescriptor = aModel.getModelDescriptor();
    modelReference = aModel.getModelReference();
    bounds = aModel.getBounds();
    // Only a soft reference is kept, so the caller's model may be collected once the caller drops
    // it.
    softModel = new SoftReference(aModel);
  }

  /**
   * Turns the class tracing on or off.
   * <p>When tracing has been turned on, trace messages of the
   * <code>TLcdSoft2DBoundsIndexedModel</code> class are written to its logger.
   *
   * @param aClassTraceOn <code>true</code> to turn tracing on,
   *                      <code>false</code> to turn tracing off.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The logger is swapped for a filtered one, so the change affects every instance of this
    // class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Indicates whether tracing is turned on or off.
   *
   * @return <code>true</code> if tracing has been turned on,
   *         <code>false</code> if it is turned off.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the source from which the model can be loaded if necessary.
   *
   * @param aSource The source of this lazy model.
   */
  public void setSource(String aSource) {
    // Changing the source does not drop an already loaded model; the new source is only used on
    // the next decode.
    source = aSource;
  }

  /**
   * Returns the source from which the model can be loaded.
   *
   * @return The source of this lazy model.
   */
  public String getSource() {
    return source;
  }

  /**
   * Sets the model decoder that should be used for decoding the lazy model.
   *
   * @param aModelDecoder The model decoder that can decode the source of the lazy model.
   */
  public void setModelDecoder(ILcdModelDecoder aModelDecoder) {
    // Setting a decoder after a failed decode re-enables loading, because the failure path clears
    // the decoder.
    modelDecoder = aModelDecoder;
  }

  /**
   * Returns the model decoder that should be used for decoding the lazy model.
   *
   * @return The model decoder that can decode the source of the lazy model.
   */
  public ILcdModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  /**
   * Sets the model reference for this lazy model. If the model has not been
   * decoded already, this model reference is anticipated to be the model reference
   * of the decoded model.
   *
   * @param aAnticipatedModelReference The anticipated model reference.
   */
  public void setAnticipatedModelReference(ILcdModelReference aAnticipatedModelReference) {
    // A non-null reference here keeps getModelReference from decoding the model.
    modelReference = aAnticipatedModelReference;
  }

  /**
   * Sets the bounds that will be returned from <code>getBounds()</code>. If the
   * model has not been decoded already, these bounds are anticipated to
   * be the bounds of the decoded model.
   *
   * @param aAnticipatedModelBounds The anticipated model bounds.
   */
  public void setAnticipatedModelBounds(ILcdBounds aAnticipatedModelBounds) {
    // Non-null bounds let applyOnInteract2DBounds skip decoding for queries outside them, and stop
    // getBounds from decoding.
    bounds = aAnticipatedModelBounds;
  }

  /**
   * Sets the model descriptor for this lazy model. If the model has not been
   * decoded already, this model descriptor is anticipated to be the model
   * descriptor of the decoded model. The model descriptor is usually only used
   * to return a model label before the model has been decoded.
   *
   * @param aAnticipatedModelDescriptor the model descriptor.
   */
  public void setAnticipatedModelDescriptor(ILcdModelDescriptor aAnticipatedModelDescriptor) {
    // A non-null descriptor keeps getModelDescriptor from decoding, so a label can be shown
    // without loading the data.
    modelDescriptor = aAnticipatedModelDescriptor;
  }

  //
  // ILcdModelXYWorldReferenced
  //    Provides information about the layer.
  //

  /**
   * <p>Returns the referenced by objects within this model.</p>
   * <p>If the model has not been decoded yet, it will be decoded and this method will return the model reference
   * of the decoded model.</p>
   *
   * @return The referenced by objects within this model.
   */
  public ILcdModelReference getModelReference() {
    // Only a missing reference forces a decode; if decoding fails, this returns null.
    if (modelReference == null) {
      getModel();
    }
    return modelReference;
  }

  /**
   * <p>Returns the model descriptor for this model.</p>
   * <p>If the model has not been decoded yet, it will be decoded and this method will return the model descriptor
   * of the decoded model.</p>
   *
   * @return The model descriptor for this model.
   */
  public ILcdModelDescriptor getModelDescriptor() {
    // Only a missing descriptor forces a decode; if decoding fails, this returns null.
    if (modelDescriptor == null) {
      getModel();
    }
    return modelDescriptor;
  }

  //
  // ILcdStructurable
  //   Provides methods for full interaction with a model.
  //

  /**
   * Always returns <code>null</code>, since the lazy model cannot be encoded.
   *
   * @return <code>null</code>
   */
  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  //
  // ILcdStructured
  //   Provides access to objects within the model.
  //

  /**
   * Returns an enumeration of the objects within this model.
   * Returns an empty enumeration if this model does not contain any objects,
   * or if this model could not be loaded successfully.
   *
   * @return an enumeration of the objects within this model.
   */
  public Enumeration elements() {
    ILcdModel model = getModel();
    // A null model means decoding failed or no decoder is set; both give an empty enumeration
    // instead of an exception.
    return model == null ? TLcdEmptyEnumeration.getInstance() : model.elements();
  }

  //
  // ILcdEditableStructured
  //   Provides add, remove and change methods.
  //

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the lazy model doesn't allow to have objects added to the model.
   *
   * @param aObject    The object to be added.
   * @param aEventMode The mode by which events should be fired for this operation.
   * @throws UnsupportedOperationException always thrown.
   * @see ILcdModel#ADD
   */
  public void addElement(Object aObject, int aEventMode) {
    throw new UnsupportedOperationException("Can't add elements to this model.");
  }

  /**
   * Always returns <code>false</code>.
   *
   * @param aObject The object that could be added to this model.
   * @return <code>false</code>
   */
  public boolean canAddElement(Object aObject) {
    return false;
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the lazy model doesn't allow to have objects added to the model.
   *
   * @param aObjects   The objects to be added.
   * @param aEventMode The mode by which events should be fired for this operation.
   * @throws UnsupportedOperationException always thrown.
   * @see ILcdModel#ADD
   */
  public void addElements(Vector aObjects, int aEventMode) {
    throw new UnsupportedOperationException("Can't add elements to this model.");
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the lazy model doesn't allow to have objects removed from the model.
   *
   * @param aObject    The object to be removed.
   * @param aEventMode The mode by which events should be fired for this operation.
   * @throws UnsupportedOperationException always thrown.
   * @see ILcdModel#REMOVE
   */
  public void removeElement(Object aObject, int aEventMode) {
    throw new UnsupportedOperationException("Can't remove elements from this model.");
  }

  /**
   * Always returns <code>false</code>.
   *
   * @param aObject The object that could be removed from this model.
   * @return <code>false</code>
   */
  public boolean canRemoveElement(Object aObject) {
    return false;
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the lazy model doesn't allow to have objects removed from the model.
   *
   * @param aObjects   The objects to be removed.
   * @param aEventMode The mode by which events should be fired for this operation.
   * @throws UnsupportedOperationException always thrown.
   * @see ILcdModel#REMOVE
   */
  public void removeElements(Vector aObjects, int aEventMode) {
    throw new UnsupportedOperationException("Can't remove elements from this model.");
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the lazy model doesn't allow to have objects removed from the model.
   *
   * @param aEventMode The mode by which events should be fired for this operation.
   * @throws UnsupportedOperationException always thrown.
   * @see ILcdModel#REMOVE
   */
  public void removeAllElements(int aEventMode) {
    throw new UnsupportedOperationException("Can't remove elements from this model.");
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the lazy model allows no objects to be changed.
   *
   * @param aObject    The object to be changed.
   * @param aEventMode The mode by which events should be fired for this operation.
   * @throws UnsupportedOperationException always thrown.
   * @see ILcdModel#FIRE_NOW
   */
  public void elementChanged(Object aObject, int aEventMode) {
    throw new UnsupportedOperationException("This model cannot be changed.");
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the lazy model allows no objects to be changed.
   *
   * @param aObjects   The objects to be changed.
   * @param aEventMode The mode by which events should be fired for this operation.
   * @throws UnsupportedOperationException always thrown.
   * @see ILcdModel#FIRE_NOW
   */
  public void elementsChanged(Vector aObjects, int aEventMode) {
    throw new UnsupportedOperationException("This model cannot be changed.");
  }

  /**
   * The lazy model never fires events collected, as TLcdSoft2DBoundsIndexedModel neither allows
   * objects to be changed, nor allows objects to be deleted. Calling this method has no effect.
   */
  public void fireCollectedModelChanges() {
  }

  //
  // ILcdModel
  //   Provides management of the model observers.
  //

  /**
   * The lazy model never fires any model change event, so the listener is not stored.
   * Calling this method with a valid listener has no effect whatsoever.
   *
   * @param aModelListener The model listener that is to be added.
   * @throws NullPointerException if <code>aModelListener == null</code>
   */
  public void addModelListener(ILcdModelListener aModelListener) {
    // The listener is only checked for null, never stored, because this model fires no events.
    if (aModelListener == null) {
      throw new NullPointerException();
    }
  }

  /**
   * The lazy model never fires any model change event, so no listeners are stored.
   * Calling this method with a valid listener has no effect whatsoever.
   *
   * @param aModelListener the model listener that should be removed.
   * @throws NullPointerException if <code>aModelListener == null</code>
   */
  public void removeModelListener(ILcdModelListener aModelListener) {
    // Mirrors addModelListener: null is rejected, anything else is ignored.
    if (aModelListener == null) {
      throw new NullPointerException();
    }
  }

  /**
   * Disposes the loaded model, if it is still in memory.
   */
  public void dispose() {
    // Only a model still softly reachable is disposed; a reclaimed model cannot be reached, and
    // nothing is decoded just to dispose it.
    if (softModel != null) {
      ILcdModel model = (ILcdModel) softModel.get();
      if (model != null) {
        model.dispose();
      }
    }
  }

  //
  // ILcdBoundsProvider
  //   Provides the model's bounds
  //

  /**
   * <p>Returns the 2d bounds of this model.</p>
   * <p>If the model bounds have not been specified and the model has not been decoded yet,
   * the model will be decoded and this method will return the model bounds of the decoded model.</p>
   * <p>If the model bounds have not been specified and the models can't be decoded, <code>null</code> will be
   * returned.</p>
   *
   * @return This model's 2D bounds.
   */
  public ILcdBounds getBounds() {
    // Decoding replaces bounds with the decoded model's bounds, which may themselves be null.
    if (bounds == null) {
      getModel();
    }
    return bounds;
  }

  /**
   * Delegates to {@link #applyOnInteract2DBounds(com.luciad.shape.ILcdBounds, boolean, com.luciad.util.ILcdFunction, double, double, double, double, boolean)}.
   */
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    // Zero minimum sizes and no point inclusion, as in the eight-argument variant's defaults.
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0d, 0d, false);
  }

  /**
   * The lazy model decodes the actual model if the specified bounds interact with this
   * model's main bounds, or if no main bounds are known.
   */
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    if (aBounds == null) {
      throw new NullPointerException("Bounds are null.");
    }
    if (aFunctionToApply == null) {
      throw new NullPointerException("Function is null.");
    }
    // Known bounds act as a cheap filter: a query outside them returns 0 without decoding the
    // model.
    if (bounds != null && !bounds.interacts2D(aBounds)) {
      return 0;
    }
    // Reached when bounds are unknown or interact; decoding here also fills bounds for later
    // calls.
    ILcd2DBoundsIndexedModel model = getModel();
    return model == null ? 0 : model.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  /**
   * Synchronized on this instance so two threads cannot decode the same source at once or see
   * half-updated fields.
   */
  private synchronized ILcd2DBoundsIndexedModel getModel() {
    //softly reachable model was still in memory
    //and return it
    ILcd2DBoundsIndexedModel model = null;
    // Decodes only if no model is held or it was reclaimed, and a decoder is still set; otherwise
    // returns the held model, or null after an earlier failure.
    if ((softModel == null || ((model = (ILcd2DBoundsIndexedModel) softModel.get()) == null))
            && modelDecoder != null) {
      //model == null && modelDecoder != null
      //=> model was removed and should be decoded
      try {

        if (sLogger.isTraceEnabled())
          sLogger.trace("Trying to load lazy model [" +
                        getSource() + "]...");

        // Also locks the decoder, so one decoder shared by several lazy models is never used by
        // two threads at once.
        synchronized (modelDecoder) {

        ILcdModel tmp_model = modelDecoder.decode(getSource());

        // A decoded model of another type is not used; an empty indexed model is used in its
        // place, so this method never returns a model of the wrong type.
        if (tmp_model instanceof ILcd2DBoundsIndexedModel)
          model = (ILcd2DBoundsIndexedModel) tmp_model;
        else {
          sLogger.warn("Decoded model [" +
                       getSource() +
                       "] is not an ILcd2DBoundsIndexedModel.");

          model = new TLcd2DBoundsIndexedModel();
        }

        } //end synchronized (modelDecoder)

        // The reference, descriptor and bounds are copied out so they remain after the soft
        // reference is cleared, and they replace any anticipated values.
        modelReference = model.getModelReference();
        modelDescriptor = model.getModelDescriptor();
        bounds = model.getBounds();
        // A new soft reference is made even for the empty replacement model, so that case is not
        // decoded again.
        softModel = new SoftReference(model);
        
        if (sLogger.isTraceEnabled())
          sLogger.trace("Lazy model [" + getSource() + "] loaded");
      }
      catch (Exception ex) {
        //remove everything
        //to avoid trying to decode again and again
        source = null;
        // Clearing the decoder is what stops retries: the decode condition requires a non-null
        // decoder.
        modelDecoder = null;
        softModel = null;
        // Only the message is logged, so the stack trace is lost; the message may be null.
        sLogger.error(ex.getMessage());
      }
    }
    else {
      // This branch also runs when no decoder is set, not only when the model is still cached.
      if (sLogger.isTraceEnabled())
        sLogger.trace("Lazy model [" +
                      getSource() +
                      "] was still in memory");
    }

    // May be null when decoding failed now or earlier, or no decoder was ever set; callers must
    // check.
    return model;
  }
}
