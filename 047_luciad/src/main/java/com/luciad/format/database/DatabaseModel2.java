/*
 * Exposes a database table as a read-only vector model. Every query is handed to a query engine:
 * the full element enumeration, spatial bounds queries and fetches of given elements. The model's
 * bounds come from its database descriptor instead. Calls to setModelDescriptor keep the engine
 * and the descriptor in step. Read methods first check the read lock, and engine I/O failures are
 * logged and rethrown as IllegalStateException.
 */
package com.luciad.format.database;

import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.util.async.guard.LockDebugSupport;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.model.AbstractModel;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelKind;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.CloseableEnumeration;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.util.Enumeration;

public class DatabaseModel2 extends AbstractModel implements Bounds2DIndexedModel {

  /**
   * Not final because setClassTraceOn replaces it, which switches tracing for every instance at
   * once.
   */
  private static Logger sLogger = LoggerFactory.getLogger(DatabaseModel2.class.getName());
  static final boolean ENABLE_TRACE = false;
  private BaseDatabaseModel queryEngine;

  public DatabaseModel2() {
    this(null, null, null);
  }

  /**
   * The engine is assigned before setModelDescriptor runs, so the override below can pass the
   * descriptor on to it; swapping these lines would leave the engine without a descriptor.
   */
  DatabaseModel2(ILcdModelReference aModelReference, DatabaseDescriptor aModelDescriptor, BaseDatabaseModel aQueryEngine) {
    queryEngine = aQueryEngine;
    setModelReference(aModelReference);
    setModelDescriptor(aModelDescriptor);
    // Tags the model as vector data with a generic binary MIME type for metadata lookups.
    setModelMetadataFunction(ModelUtils.createModelFunction("application/octet-stream", ModelKind.VECTOR));
  }

  public static void setClassTraceOn(boolean trace) {
    sLogger = LogConfig.withTraceAll(sLogger, trace);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    super.setModelDescriptor(aModelDescriptor);
    // The public no-argument constructor leaves the engine null, so in that case the descriptor is
    // only stored locally; the engine needs a DatabaseDescriptor, hence the cast.
    if (queryEngine != null) {
      queryEngine.setModelDescriptor((DatabaseDescriptor) aModelDescriptor);
    }
  }

  ModelAccess getQueryEngine() {
    return queryEngine;
  }

  public void setMaxCacheSize(int size) {
    queryEngine.setCacheSize(size);
  }

  public int getMaxCacheSizeValue() {
    return queryEngine.getCacheSize();
  }

  @Override
  public String toString() {
    return getModelDescriptor().getDisplayName();
  }

  public void clearCache() {
    queryEngine.clearCache();
  }

  public CloseableEnumeration fetchElements(Enumeration aElements) throws IOException {
    return queryEngine.queryElements(aElements);
  }

  @Override
  public boolean canAddElement(Object aObject) {
    // Elements live in the database, so the model reports that nothing can be added or removed,
    // and the four mutation methods below do nothing.
    return false;
  }

  @Override
  public boolean canRemoveElement(Object aObject) {
    return false;
  }

  @Override
  public void addElement(Object element, int eventMode) {
  }

  @Override
  public void elementChanged(Object element, int eventMode) {
  }

  @Override
  public void removeElement(Object element, int eventMode) {
  }

  @Override
  public void removeAllElements(int eventMode) {
  }

  public CloseableEnumeration retrieveElements() throws IllegalStateException {
    LockDebugSupport.checkRead(this);

    try {
      // The engine's closeable enumeration is returned as is; a failed query becomes an
      // IllegalStateException with the IOException kept as its cause.
      return queryEngine.queryAll();
    } catch (IOException e) {
      if (sLogger.isErrorEnabled()) {
        sLogger.error("Can't retrieve elements from database", e);
      }
      throw (IllegalStateException) new IllegalStateException("Can't retrieve elements from database").initCause(e);
    }
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    LockDebugSupport.checkRead(this);

    // Bounds are not computed from the elements but read from the descriptor, so they are only as
    // current as the value set there.
    return ((DatabaseDescriptor) getModelDescriptor()).getBounds();
  }

  @Override
  public int applyOnInteract2DBounds(
      ILcdBounds bounds,
      boolean accuracyShouldMatchBounds,
      ILcdFunction applicable,
      double sfcx,
      double sfcy
  ) throws IllegalStateException {
    // Same query with no extra margins (deltaX and deltaY of 0) and without requiring elements to
    // lie fully inside the bounds.
    return applyOnInteract2DBounds(bounds, accuracyShouldMatchBounds, applicable, sfcx, sfcy, 0, 0, false);
  }

  @Override
  public int applyOnInteract2DBounds(
      ILcdBounds bounds,
      boolean accuracyShouldMatchBounds,
      ILcdFunction applicable,
      double sfcx,
      double sfcy,
      double deltaX,
      double deltaY,
      boolean fullyInside
  ) throws IllegalStateException {
    LockDebugSupport.checkRead(this);

    try {
      return queryEngine.queryInteract2DBounds(bounds, accuracyShouldMatchBounds, applicable, sfcx, sfcy, deltaX, deltaY, fullyInside);
    } catch (IOException e) {
      if (sLogger.isErrorEnabled()) {
        sLogger.error("Can't retrieve elements from database", e);
      }
      throw (IllegalStateException) new IllegalStateException("Can't retrieve elements from database").initCause(e);
    }
  }

  /**
   * Disposing closes the descriptor's cached database connection; the descriptor must be a
   * DatabaseDescriptor.
   */
  @Override
  public void dispose() {
    ((DatabaseDescriptor) getModelDescriptor()).close();
  }

  /**
   * Returns an enumeration over all elements, retrieved from the database.
   *
   * @return an enumeration over all elements of this model
   */
  @Override
  public Enumeration elements() {
    // Goes through retrieveElements, so a database failure surfaces here as an
    // IllegalStateException rather than as an empty enumeration.
    return retrieveElements();
  }
}
