package com.luciad.format.database;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A read-only <code>ILcdModel</code> backed by a database table (or query).
 * <P>
 * This model retrieves its content from a database table using a caching database decoder,
 * and is described by an {@link ILcdDatabaseModelDescriptor}.
 *
 * @see ILcdModel
 */
public class TLcdDatabaseReadOnlyModel extends ALcdModel implements ILcd2DBoundsIndexedModel {

  /**
   * Not final so setClassTraceOn can replace the logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(
          "com.luciad.format.database.TLcdDatabaseReadOnlyModel");

  static final boolean DEBUG = false;

  /**
   * Decoder for database models that uses a cache to store the retrieved objects.
   */
  private ReadableDatabase cachingDecoder;

  /**
   * Creates a new database model without model reference or descriptor.
   */
  public TLcdDatabaseReadOnlyModel() {
    // Leaves the decoder null, so every method that delegates to it throws NullPointerException.
    // setModelDescriptor is the only exception, since it checks for null.
    this(null, null, null);
  }

  /**
   * Creates a new database model using the specified parameters
   *
   * @param aModelReference           The model reference.
   * @param aDatabaseModelDescriptor  The descriptor.
   * @param aCachingDatabaseDecoder   The caching database decoder.
   */
  TLcdDatabaseReadOnlyModel(ILcdModelReference aModelReference,
                            ILcdDatabaseModelDescriptor aDatabaseModelDescriptor,
                            ReadableDatabase aCachingDatabaseDecoder) {
    // The decoder must be assigned before setModelDescriptor runs, because the override below
    // forwards the descriptor to it.
    cachingDecoder = aCachingDatabaseDecoder;

    setModelReference(aModelReference);
    setModelDescriptor(aDatabaseModelDescriptor);
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    super.setModelDescriptor(aModelDescriptor);
    if (cachingDecoder != null) {
      // While a decoder is present, the descriptor must be an ILcdDatabaseModelDescriptor or this
      // cast fails.
      cachingDecoder.setDatabaseModelDescriptor((ILcdDatabaseModelDescriptor)aModelDescriptor);
    }
  }

  ReadableDatabase getCachingDecoder() {
    return cachingDecoder;
  }

  public void setMaxCacheSize(int aMaxCacheSize) {
    cachingDecoder.setMaxCacheSize(aMaxCacheSize);
  }

  public int getMaxCacheSize() {
    return cachingDecoder.getMaxCacheSize();
  }

  /**
   * Returns the display name of this model (as indicated by the model descriptor).
   *
   * @return the display name of this model.
   */
  public String toString() {
    // Throws NullPointerException when no descriptor is set.
    return getModelDescriptor().getDisplayName();
  }

  /**
   * Clears the cached objects from this model.
   */
  public void clearCache() {
    cachingDecoder.clearCache();
  }

  /**
   * Retrieve objects from this database that are identified by the given key enumeration. The keys
   * enumerated must uniquely identify objects in the table backing up this model.
   *
   * @param aKeyEnumeration an enumeration of object keys.
   * @return an enumeration of objects corresponding to the input keys.
   * @throws java.io.IOException when the query fails.
   */
  public Enumeration elements(Enumeration aKeyEnumeration) throws IOException {
    return cachingDecoder.retrieveObjects(aKeyEnumeration);
  }

  /**
   * This method always returns <code>false</code> since this is a read-only model.
   *
   * @param aElement The element that could possibly be added to the model.
   * @return <code>false</code> always.
   */
  public boolean canAddElement(Object aElement) {
    return false;
  }

  public boolean canRemoveElement(Object aElement) {
    return false;
  }

  /**
   * Add, change and remove requests are silently ignored, since this model is read-only.
   */
  public void addElement(Object aElement, int aFireEventMode) {
  }

  public void elementChanged(Object aElement, int aFireEventMode) {
  }

  public void removeElement(Object aElement, int aFireEventMode) {
  }

  public void removeAllElements(int aFireEventMode) {
  }

  public Enumeration elements() throws IllegalStateException {
    try {
      // Returns an enumeration containing all the model's objects
      return cachingDecoder.getAllObjects();
    } catch (IOException ex) {
      if (sLogger.isErrorEnabled()) {
        sLogger.error("Can't retrieve elements from database", ex);
      }
      // elements() cannot declare IOException, so the failure is logged and rethrown unchecked
      // with the cause kept.
      throw (IllegalStateException)new IllegalStateException("Can't retrieve elements from database")
              .initCause(ex);
    }
  }

  public ILcdBounds getBounds() {
    // The bounds come from the descriptor, not from the data, and are null unless the descriptor's
    // bounds are set.
    return ((ILcdDatabaseModelDescriptor)getModelDescriptor()).getBounds();
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictOverlap,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY
  ) throws IllegalStateException {
    // Minimum sizes of zero let every element through the size test, since widths and heights are
    // never negative.
    return applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, false);
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY,
                                     double aMinSizeX,
                                     double aMinSizeY,
                                     boolean aIncludePoints
  ) throws IllegalStateException {
    try {
      Enumeration results = cachingDecoder.getObjectsInBounds(aBounds);
      int count = 0;

      while (results.hasMoreElements()) {
        ILcdBounded geometry = (ILcdBounded)results.nextElement();
        ILcdBounds bounds = geometry.getBounds();
        // && binds tighter than ||: an element passes if either dimension reaches its minimum, or
        // if it is a zero-size point and points are included.
        if (bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY || aIncludePoints && bounds.getWidth() == 0 && bounds.getHeight() == 0) {
          // Without strict interaction, everything the decoder returns for the bounds is accepted.
          if (!aStrictInteract || aBounds.interacts2D(bounds)) {
            // The function returning false stops the search, and that element is not counted.
            if (aFunctionToApply.applyOn(geometry)) {
              count++;
            } else {
              break;
            }
          }
        }
      }

      // Drain the remaining results
      while (results.hasMoreElements()) {
        results.nextElement();
      }

      return count;
    } catch (IOException ex) {
      if (sLogger.isErrorEnabled()) {
        sLogger.error("Can't retrieve elements from database", ex);
      }
      throw (IllegalStateException)new IllegalStateException("Can't retrieve elements from database")
              .initCause(ex);
    }
  }

  /**
   * Closes only the descriptor's cached connection; a later getConnection on the same descriptor
   * reopens it.
   */
  public void dispose() {
    ((ILcdDatabaseModelDescriptor)getModelDescriptor()).close();
  }
}
