package com.luciad.internal.format.s57;

import com.luciad.internal.model.TLinDelegatingModelEventSupport;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>This is a helper class to read a single S-57 cell.
 * Instances of this class are maintained by the catalogue models.</p>
 * <p/>
 * <p>Note that besides a partial implementation of the ILcdModel interface, this class
 * also implements other interfaces.
 * This is deemed to be allowed, as the corresponding interfaces of this class always resort
 * to the actual model, loaded on demand by instances of this class.
 * <p/>
 * The actual model has to be loaded whenever the user wishes to either access its content,
 * or any model characteristics it may have. The quicker solution is to use the 'anticipated'
 * model features, set when the dataset loads the catalogue. Notice that 'anticipated' has
 * nothing to do with predictions, rather with the idea that the catalogue structure already
 * provides for modelreference information and overall bounds.
 * In case no anticipated value is available, the actual model is loaded.
 */

abstract public class BaseS57Model implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(BaseS57Model.class.getName());

  private String source;
  private IOException loadException = null;
  private ILcdModelDecoder modelDecoder;

  private ILcdModelReference modelReference;
  private ILcdModelDescriptor modelDescriptor;
  private ILcdBounds bounds;

  /**
   * Listeners are kept here rather than on the delegate, so they can be added before the cell is
   * loaded. The delegate is attached once it is decoded.
   */
  private final TLinDelegatingModelEventSupport modelEventSupport = new TLinDelegatingModelEventSupport(this, new ILcdModel[0]);

  public BaseS57Model() {
    this(null, null);
  }

  public BaseS57Model(String aSource,
                      ILcdModelDecoder aModelDecoder) {
    this(aSource, aModelDecoder, null, null);
  }

  /**
   * Creates a new uninitialized model.
   *
   * @param aSource            the source of the model
   * @param aModelDecoder      the decoder that decodes the source to create a model
   * @param aModelReference    the model reference as known, if known
   * @param aModelBounds       the model bounds as known, if known
   */
  public BaseS57Model(String aSource,
                      ILcdModelDecoder aModelDecoder,
                      ILcdModelReference aModelReference,
                      ILcdBounds aModelBounds) {
    source = aSource;
    modelDecoder = aModelDecoder;
    modelReference = aModelReference;
    bounds = aModelBounds;
  }

  /**
   * Creates a new <code>BaseS57Model</code> object.
   *
   * @param aSource            the source string
   * @param aModelDecoder      the model decoder used to load the model
   * @param aModelReference    the model reference as known, if known
   * @param aModelDescriptor   the model descriptor as known, if known
   * @param aModelBounds       the model bounds as known, if known
   */
  public BaseS57Model(String aSource,
                      ILcdModelDecoder aModelDecoder,
                      ILcdModelReference aModelReference,
                      ILcdModelDescriptor aModelDescriptor,
                      ILcdBounds aModelBounds) {
    source = aSource;
    modelDecoder = aModelDecoder;
    modelReference = aModelReference;
    modelDescriptor = aModelDescriptor;
    bounds = aModelBounds;
  }

  /**
   * Wraps an already decoded model: the anticipated values are taken from it and it becomes the
   * delegate at once.
   */
  public BaseS57Model(String aSource,
                      ILcdModelDecoder aModelDecoder,
                      ILcd2DBoundsIndexedModel aModel) {
    source = aSource;
    modelDecoder = aModelDecoder;
    modelDescriptor = aModel.getModelDescriptor();
    modelReference = aModel.getModelReference();
    bounds = aModel.getBounds();
    setDelegateModel(aModel);
    modelEventSupport.attach(aModel);
  }

  /**
   * Replaces the logger shared by all instances.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the source of this model.
   * The source of a model is the location of the information where this model is based on.
   * For instance, it may be a URL or a filename.
   */
  public void setSource(String aSource) {
    source = aSource;
  }

  /**
   * Gets the source of this model.
   * The source of a model is the location of the information where this model is based on.
   * For instance, it may be a URL or a filename.
   */
  public String getSource() {
    return source;
  }

  /**
   * Sets the modelDecoder of this model.
   * <p/>
   * The model decoder of a model is an object that can convert its source into
   * an actual (complete) model.
   */
  public void setModelDecoder(ILcdModelDecoder aModelDecoder) {
    modelDecoder = aModelDecoder;
  }

  /**
   * Gets the modelDecoder of this model.
   * <p/>
   * The model decoder of a model is an object that can convert its source into
   * an actual (complete) model.
   */
  public ILcdModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  /**
   * Sets the preliminary model reference before the cell model was loaded.
   * Note: after the model is loaded, its modelReference will be the new
   * ModelReference (see <code>getModelReference()</code>).
   *
   * @param aAnticipatedModelReference the modelReference that will (probably) be taken-over
   *                                   by the model when loaded.
   */
  public void setAnticipatedModelReference(ILcdModelReference aAnticipatedModelReference) {
    // This shares its field with the fallback in getModelReference. While a delegate is held, the
    // value set here is not returned.
    this.modelReference = aAnticipatedModelReference;
  }

  /**
   * Gets the preliminary model reference before the cell model was loaded.
   * Note: after the model is loaded, its modelReference will be the new
   * ModelReference (see <code>getModelReference()</code>).
   */
  public ILcdModelReference getAnticipatedModelReference() {
    return modelReference;
  }

  /**
   * Sets preliminary model bounds before the cell model was loaded.
   * Note: after the model is loaded, its bounds will be the new model
   * bounds (see <code>getBounds()</code>).
   *
   * @param aAnticipatedModelBounds the bounds that will (probably) be taken-over
   *                                by the model when loaded.
   */
  public void setAnticipatedModelBounds(ILcdBounds aAnticipatedModelBounds) {
    this.bounds = aAnticipatedModelBounds;
  }

  /**
   * Sets the preliminary model descriptor before the cell model was loaded.
   * Note: after the model is loaded, its modelDescriptor will be the new
   * model descriptor (see <code>getModelDescriptor()</code>).
   *
   * @param aAnticipatedModelDescriptor the modelDescriptor that will (probably) be taken-over
   *                                    by the model when loaded.
   */
  public void setAnticipatedModelDescriptor(ILcdModelDescriptor aAnticipatedModelDescriptor) {
    this.modelDescriptor = aAnticipatedModelDescriptor;
  }

  /**
   * A loaded model's reference wins over the anticipated one. An anticipated value avoids
   * decoding; with neither, the cell is decoded.
   */
  public ILcdModelReference getModelReference() {
    ILcd2DBoundsIndexedModel loadedModel;
    if ((loadedModel = getLoadedModel(false)) != null) {
      return loadedModel.getModelReference();
    } else if (modelReference == null) {
      loadedModel = getLoadedModel(true);
      return (loadedModel == null) ? null : loadedModel.getModelReference();
    } else {
      return modelReference;
    }
  }

  /**
   * Same rule as getModelReference: loaded value first, then the anticipated one, then a decode.
   */
  public ILcdModelDescriptor getModelDescriptor() {
    ILcd2DBoundsIndexedModel loadedModel;
    if ((loadedModel = getLoadedModel(false)) != null) {
      return loadedModel.getModelDescriptor();
    } else if (modelDescriptor == null) {
      loadedModel = getLoadedModel(true);
      return (loadedModel == null) ? null : loadedModel.getModelDescriptor();
    } else {
      return modelDescriptor;
    }
  }

  public ILcdModelEncoder getModelEncoder() {
    // S57 is not encodable
    return null;
  }

  /**
   * Reading the elements always forces the cell to be decoded.
   */
  public Enumeration elements() {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    return (loadedModel == null) ? TLcdEmptyEnumeration.getInstance() : loadedModel.elements();
  }

  public boolean canAddElement(Object aObject) {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    return loadedModel != null && loadedModel.canAddElement(aObject);
  }

  /**
   * Mutators load the cell and forward the call; a decode failure surfaces as
   * IllegalStateException.
   */
  public void addElement(Object aObject, int aEventMode) throws IllegalArgumentException {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    loadedModel.addElement(aObject, aEventMode);
  }

  public void addElements(Vector aObjects, int aEventMode) throws IllegalArgumentException {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    loadedModel.addElements(aObjects, aEventMode);
  }

  public boolean canRemoveElement(Object aObject) {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    return loadedModel != null && loadedModel.canRemoveElement(aObject);
  }

  public void removeElement(Object aObject, int aEventMode) throws IllegalArgumentException {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    loadedModel.removeElement(aObject, aEventMode);
  }

  public void removeElements(Vector aObjects, int aEventMode) {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    loadedModel.removeElements(aObjects, aEventMode);
  }

  public void removeAllElements(int aEventMode) {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    loadedModel.removeAllElements(aEventMode);
  }

  public void elementChanged(Object aObject, int aEventMode) {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    loadedModel.elementChanged(aObject, aEventMode);
  }

  public void elementsChanged(Vector aObjects, int aEventMode) {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    loadedModel.elementsChanged(aObjects, aEventMode);
  }

  /**
   * Forwards only when a model is already held; this never triggers a decode.
   */
  public void fireCollectedModelChanges() {
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(false);
    if (loadedModel != null) {
      loadedModel.fireCollectedModelChanges();
    }
  }

  public void addModelListener(ILcdModelListener aModelListener) {
    modelEventSupport.addModelListener(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    modelEventSupport.removeModelListener(aModelListener);
  }


  /**
   * Only a model still held is disposed. A cell not yet loaded stays unloaded, and a stored load
   * exception is kept.
   */
  public void dispose() {
    ILcd2DBoundsIndexedModel loadedModel = getDelegateModel();
    if (loadedModel != null) {
      loadedModel.dispose();
      // Clear the loaded model, so we don't hold references if the model is disposed.
      setDelegateModel(null);
    }
  }

  /**
   * A loaded model with null bounds falls back to the anticipated bounds. With nothing loaded and
   * no anticipated bounds, the cell is decoded.
   */
  public ILcdBounds getBounds() {
    ILcd2DBoundsIndexedModel loadedModel;
    if ((loadedModel = getLoadedModel(false)) != null) {
      if (loadedModel.getBounds() != null) {
        return loadedModel.getBounds();
      }
    } else if (bounds == null) {
      loadedModel = getLoadedModel(true);
      return loadedModel.getBounds();
    }
    return bounds;
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, false);
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    // The quick reject on anticipated bounds keeps cells outside the query from being decoded.
    if (bounds != null && !bounds.interacts2D(aBounds)) {
      return 0;
    }
    ILcd2DBoundsIndexedModel loadedModel = getLoadedModel(true);
    if (loadedModel == null) {
      return 0;
    }
    return loadedModel.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  public Object elementAt(int aIndex) {
    ILcdIntegerIndexedModel loadedModel = (ILcdIntegerIndexedModel) getLoadedModel(true);
    return (loadedModel == null) ? null : loadedModel.elementAt(aIndex);
  }

  public int size() {
    ILcdIntegerIndexedModel loadedModel = (ILcdIntegerIndexedModel) getLoadedModel(true);
    return (loadedModel == null) ? 0 : loadedModel.size();
  }

  public int indexOf(Object aElement) {
    ILcdIntegerIndexedModel loadedModel = (ILcdIntegerIndexedModel) getLoadedModel(true);
    return (loadedModel == null) ? -1 : loadedModel.indexOf(aElement);
  }

  /**
   * ILcdModel methods cannot throw checked exceptions, so a decode failure surfaces as
   * IllegalStateException.
   */
  private ILcd2DBoundsIndexedModel getLoadedModel(boolean aLoadIfUnavailable) {
    try {
      return loadModel(aLoadIfUnavailable);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Synchronized so that concurrent first accesses decode the cell only once. After a failed
   * decode the IOException is stored and rethrown on every later call, so the cell is never
   * decoded again.
   */
  public synchronized ILcd2DBoundsIndexedModel loadModel(boolean aLoadIfUnavailable) throws IOException {
    if (loadException != null) {
      throw loadException;
    }
    ILcd2DBoundsIndexedModel loadedModel = getDelegateModel();
    if (loadedModel == null && aLoadIfUnavailable) {
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Trying to load lazy model [" + getSource() + "]...");
        }
        loadedModel = (ILcd2DBoundsIndexedModel) getModelDecoder().decode(getSource());
        if (loadedModel == null) {
          // the decoder may return null instead of throwing an exception
          throw new IOException("Could not decode model " + getSource() + ", result is null");
        }
        // Holding the result is left to the subclass, so whether getDelegateModel returns it later
        // depends on that implementation.
        setDelegateModel(loadedModel);
        modelEventSupport.attach(loadedModel);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Lazy model [" + getSource() + "] loaded");
        }
      } catch (IOException ex) {
        // Only IOExceptions are remembered. A runtime exception from the decoder or the cast is
        // not stored, so the next call tries again.
        loadException = ex;
        throw loadException;
      }
    } else if (sLogger.isTraceEnabled()) {
      sLogger.trace("Lazy model [" + getSource() + "] was still in memory");
    }
    return loadedModel;
  }

  protected abstract ILcd2DBoundsIndexedModel getDelegateModel();

  protected abstract void setDelegateModel(ILcd2DBoundsIndexedModel aModel);
}
