/*
 * Editable database-backed model that buffers additions, updates and removals in a change set and
 * writes them out only on commit. Each mutation records the object in the change set, widens the
 * descriptor's bounds where it applies, and then fires the matching model event through the
 * superclass. Queries go through the change set, which receives the internal writer's query as a
 * callback; spatial queries add a bounding-box filter and size checks on top. Cache, refresh and
 * commit operations first check for the write lock and end by clearing the change set.
 */
package com.luciad.format.database;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

class DatabaseModel3 extends DatabaseModel implements com.luciad.model.Bounds2DIndexedModel {

  /**
   * Logs under the DatabaseModel class name, not under this class's name.
   */
  private static Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(DatabaseModel.class.getName());

  /**
   * Changes recorded since the last commit, refresh or cache reset; query routes every request
   * through this set.
   */
  private final com.luciad.internal.format.dbmodel.ModelChangeSet<ILcdDataObject> pendingChanges2 = new com.luciad.internal.format.dbmodel.ModelChangeSet<>(this);

  private final com.luciad.internal.format.dbmodel.DatabaseModel modelWriter;
  private final DatabaseDescriptor descriptor;
  private final com.luciad.internal.format.dbmodel.SqlDialectProvider descriptorWriter;
  private final Properties properties;
  private final boolean readOnly;

  DatabaseModel3(
      ILcdModelReference aModelReference,
      com.luciad.internal.format.dbmodel.SqlColumnSource aDescriptorReader,
      com.luciad.internal.format.dbmodel.SqlGeometryDialect modelWriter,
      BatchElementWriter modelCreator,
      com.luciad.internal.format.dbmodel.SqlDialectProvider aDescriptorWriter,
      UnaryOperator<String> aGeometrySQL,
      Properties aProperties,
      int aKeyEncoding,
      boolean aReadOnly
  ) {
    super(aModelReference, aDescriptorReader, null);
    descriptor = aDescriptorReader;
    descriptorWriter = aDescriptorWriter;
    readOnly = aReadOnly;

    properties = aProperties;
    // Reads, writes, invalidation and refresh are all delegated to this internal model, which also
    // receives this instance.
    this.modelWriter = new com.luciad.internal.format.dbmodel.DatabaseModel(this, aModelReference, aDescriptorReader, modelWriter, modelCreator, aGeometrySQL, aKeyEncoding);

    setModelDescriptor(aDescriptorReader);
    setModelReference(aModelReference);
  }

  @Override
  public void dispose() {
    // Disposal only closes the descriptor.
    descriptor.close();
  }

  @Override
  public boolean canAddElement(Object aObject) {
    // Permission depends only on the read-only flag and never on the object itself.
    return !readOnly;
  }

  @Override
  public boolean canRemoveElement(Object aObject) {
    return !readOnly;
  }

  @Override
  public void addElement(Object aObject, int aEventID) {
    // Elements are cast to ILcdDataObject, so any other object type fails with ClassCastException.
    pendingChanges2.recordAdded((ILcdDataObject) aObject);
    // Bounds are widened before the event fires, so listeners already see the enlarged bounds.
    updateBounds(aObject);
    super.elementAdded(aObject, aEventID);
  }

  @Override
  public void addElements(Vector aElements, int aEventID) {
    aElements.stream().forEach(o -> {
      pendingChanges2.recordAdded((ILcdDataObject) o);
      updateBounds(o);
    });
    super.elementsAdded(aElements, aEventID);
  }

  @Override
  public void elementChanged(Object aObject, int aEventID) {
    pendingChanges2.recordUpdated((ILcdDataObject) aObject);
    updateBounds(aObject);
    super.elementChanged(aObject, aEventID);
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventID) {
    aElements.stream().forEach(o -> {
      pendingChanges2.recordUpdated((ILcdDataObject) o);
      updateBounds(o);
    });
    super.elementsChanged(aElements, aEventID);
  }

  @Override
  public void removeAllElements(int aEventID) {
    // The change set is marked as fully removed; commit checks this to decide whether to empty the
    // store first.
    pendingChanges2.removeAllElements();
    super.allElementsRemoved(aEventID);
  }

  @Override
  public void removeElement(Object aObject, int aEventID) {
    pendingChanges2.recordRemoved((ILcdDataObject) aObject);
    // Removals only record the change; the descriptor bounds are never shrunk.
    super.elementRemoved(aObject, aEventID);
  }

  @Override
  public void removeElements(Vector aElements, int aEventID) {
    aElements.stream().forEach(o -> pendingChanges2.recordRemoved((ILcdDataObject) o));
    super.elementsRemoved(aElements, aEventID);
  }

  @Override
  public boolean isDirty() {
    return pendingChanges2.isDirty();
  }

  @Override
  public void resetCaches() {
    com.luciad.internal.util.async.guard.LockDebugSupport.checkWrite(this);
    // Only objects recorded as updated are invalidated; pending additions and removals are dropped
    // without being written.
    modelWriter.invalidate(pendingChanges2.getUpdated());
    pendingChanges2.clear();
  }

  @Override
  public void clearCache() {
    com.luciad.internal.util.async.guard.LockDebugSupport.checkWrite(this);
    // Unlike resetCaches, this empties the writer's whole cache before discarding pending changes.
    modelWriter.clearAll2();
    pendingChanges2.clear();
  }

  @Override
  public void refreshUnsupported() {
    com.luciad.internal.util.async.guard.LockDebugSupport.checkWrite(this);
    // When properties are given without a bounds entry, the dialect provider's beforeOpen hook
    // runs on the descriptor first; an IOException from it becomes an IllegalStateException.
    if (properties != null && properties.getProperty("bounds") == null) {
      try {
        descriptorWriter.beforeOpen(descriptor);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
    // The refresh is handed the model's event support.
    modelWriter.refresh(fModelEventSupport);
    pendingChanges2.clear();
  }

  @Override
  public void commit() {
    try {
      com.luciad.internal.util.async.guard.LockDebugSupport.checkWrite(this);
      // A pending remove-all empties the store first; deletions, additions and updates then follow
      // in that order. If any step throws, the change set is kept and the IOException is rethrown
      // unchecked.
      if (pendingChanges2.isAllRemoved()) {
        modelWriter.clearAll();
      }
      modelWriter.delete(pendingChanges2.getRemoved());
      modelWriter.store(pendingChanges2.getAdded());
      modelWriter.update(pendingChanges2.getUpdated());
      pendingChanges2.clear();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return descriptor.getBounds();
  }

  @Override
  public <T> Stream<T> query(com.luciad.model.ModelQuery modelQuery) {
    Objects.requireNonNull(modelQuery, "ILcdModel.query always expects a Query parameter.  See for example the all() static factory method.");
    // The writer's query is passed as a callback, and the change set produces the final stream;
    // the cast to the caller's element type is unchecked.
    return (Stream<T>) pendingChanges2.query(q -> modelWriter.query(q), modelQuery);
  }

  @Override
  public com.luciad.util.enumeration.CloseableEnumeration loadAllElements() {
    // A full load reuses query with the empty query, wrapped as a closeable enumeration.
    return com.luciad.internal.util.streams.Streams.toCloseableEnumeration(query(com.luciad.model.ILcdModel.emptyQuery()));
  }

  @Override
  public com.luciad.util.enumeration.CloseableEnumeration queryElements(Enumeration aSelection) throws IOException {
    // Selection keys are streamed straight into the writer's fetch, so this path does not go
    // through the change set.
    return com.luciad.internal.util.streams.Streams.toCloseableEnumeration(modelWriter.fetchObjects(com.luciad.internal.util.streams.Streams.streamEnumeration(aSelection)));
  }

  @Override
  public int applyOnInteract2DBounds(com.luciad.shape.ILcdBounds checkBounds, boolean referencesBounds, ILcdFunction applicable, double queryX, double queryY) {
    // With a minimum width and height of zero and zero-size objects allowed, every non-negative
    // width passes the size test.
    return applyOnInteract2DBounds(checkBounds, referencesBounds, applicable, queryX, queryY, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(com.luciad.shape.ILcdBounds checkBounds, boolean referencesBounds, ILcdFunction applicable, double queryX, double queryY, double minX, double minY, boolean zeroSize) {
    // Works on a copy so the caller's bounds object is not modified.
    com.luciad.shape.shape2D.ILcd2DEditableBounds boundsEditable = checkBounds.cloneAs2DEditableBounds();
    //Accepts objects that are large enough (or have zero size, if allowed) and,
    //when referencesBounds is set, that interact with the given bounds.
    Predicate filter = (Object o) -> {
      com.luciad.shape.ILcdBounds bounds2 = com.luciad.shape.AbstractBounds.fromDomainObject(o);
      // An object whose bounds cannot be derived fails here with NullPointerException.
      Objects.requireNonNull(bounds2);
      // Either dimension is enough: with minX 5 and minY 5, an object 2 wide and 7 high passes on
      // its height.
      return (bounds2.getWidth() >= minX || bounds2.getHeight() >= minY || zeroSize && bounds2.getWidth() == 0.0 && bounds2.getHeight() == 0.0)
          && (!referencesBounds || boundsEditable.interacts2D(bounds2));
    };

    // The database query first narrows results to the bounding box; the model reference is cast to
    // a geodetic reference, and try-with-resources closes the stream.
    try (Stream<Object> objectStream = query(com.luciad.model.ILcdModel.filter(com.luciad.internal.util.SpatialFilters.createBboxFilter(boundsEditable, (com.luciad.reference.GeodeticModelReference) getModelReference()))).filter(filter)) {
      // Each object that passes the filter is given to applicable, and the count of results is
      // returned as an int.
      return (int) StreamSupport.stream(com.luciad.internal.util.streams.Streams.filteringSpliterator(
          objectStream.spliterator(), (Predicate<Object>) applicable::applyOn), false).count();
    }
  }

  private void updateBounds(Object anObject) {
    if (anObject instanceof com.luciad.shape.ILcdBounded) {
      com.luciad.shape.ILcdBounds databaseBounds = getBounds();
      com.luciad.shape.ILcdBounds newObjectBounds = ((com.luciad.shape.ILcdBounded) anObject).getBounds();
      // The first bounded object's bounds are copied as the initial 3D bounds. Editable bounds are
      // widened in place, and any other bounds type is replaced by a widened 3D copy.
      if (databaseBounds == null) {
        ((DatabaseDescriptor) getModelDescriptor()).setBounds(newObjectBounds.cloneAs3DEditableBounds());
      } else if (databaseBounds instanceof com.luciad.shape.geodesic.EditableBounds) {
        ((com.luciad.shape.geodesic.EditableBounds) databaseBounds).unionBounds(newObjectBounds);
      } else if (databaseBounds instanceof com.luciad.shape.shape2D.ILcd2DEditableBounds) {
        ((com.luciad.shape.shape2D.ILcd2DEditableBounds) databaseBounds).setTo2DUnion(newObjectBounds);
      } else {
        com.luciad.shape.geodesic.EditableBounds newDatabaseBounds = databaseBounds.cloneAs3DEditableBounds();
        newDatabaseBounds.unionBounds(newObjectBounds);
        ((DatabaseDescriptor) getModelDescriptor()).setBounds(newDatabaseBounds);
      }
    }
  }

  @Override
  public boolean isAutoCommit() {
    // Changes are never written until commit is called.
    return false;
  }

  @Override
  public int getCacheSize() {
    // Cache size is not configurable on this model, and both accessors throw.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setCacheSize(int aCacheSize) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Enumeration elements() {
    return loadAllElements();
  }
}
