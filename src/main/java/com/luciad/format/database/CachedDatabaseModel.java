/*
 * Keeps model edits in memory in PendingChanges and writes them to the database through
 * DatabaseModelStore only when commit is called. Each add, change or remove records the element in
 * pendingChanges, widens the descriptor's bounds for added or changed bounded objects, and then
 * fires the matching model event through the superclass. Queries read stored objects from the
 * store and pass them through pendingChanges.applyChanges, so readers see uncommitted edits merged
 * in. Rollback reloads modified elements from the store and drops all other pending edits.
 */
package com.luciad.format.database;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.database.DatabaseModelStore;
import com.luciad.internal.format.database.ILinDatabaseDecoder3;
import com.luciad.internal.format.database.ILinDatabaseModelDescriptor2;
import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.internal.util.concurrent.debug.TLinModelLockFriend;
import com.luciad.internal.util.streams.TLinStreams;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * <p>Implementation of {@link TLcdDatabaseModel}, backed by {@link DatabaseModelStore}
 * and {@link PendingChanges}.
 */
class CachedDatabaseModel extends TLcdDatabaseModel implements ILcd2DBoundsIndexedModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDatabaseModel.class.getName());

  // The storage is actually implemented in here.
  private final DatabaseModelStore storage;
  // The data structure keeping in memory the changes made to the model until
  // they are committed or rolled back.
  private final PendingChanges pendingChanges;
  /**
   * The same object as the model descriptor; it supplies getBounds and is closed by dispose.
   */
  private final ILcdDatabaseModelDescriptor descriptor;
  /**
   * Only canAddElement and canRemoveElement read this flag; the add and remove methods do not
   * check it themselves.
   */
  private final boolean readOnly;

  CachedDatabaseModel(ILcdModelReference iModelReference, ILinDatabaseModelDescriptor2 iModelDescriptor, ILinDatabaseDecoder3 iDatabaseDecoder, ILcdDatabaseEncoder2 iDatabaseEncoder, int iMaxCacheSize, boolean readOnly) {
    super(iModelReference, iModelDescriptor, null);
    // Without a key provider, pending changes are keyed on the data objects themselves.
    pendingChanges = new PendingChanges(null);
    descriptor = iModelDescriptor;
    this.readOnly = readOnly;
    storage = new DatabaseModelStore(this, iModelReference, iModelDescriptor, iDatabaseDecoder, iDatabaseEncoder, iMaxCacheSize);
    setModelDescriptor(iModelDescriptor);
    setModelReference(iModelReference);
  }

  @Override
  public void dispose() {
    // Only the descriptor is closed; pending changes are neither committed nor cleared here.
    descriptor.close();
  }

  @Override
  public boolean canAddElement(Object iElement) {
    return !readOnly;
  }

  @Override
  public boolean canRemoveElement(Object iElement) {
    return !readOnly;
  }

  @Override
  public void addElement(Object iElement, int iUpdatePolicy) {
    // An element that is not an ILcdDataObject throws ClassCastException here, before bounds or
    // events are touched.
    pendingChanges.addElement((ILcdDataObject) iElement);
    // Bounds are widened before the event is fired, so listeners already see the enlarged bounds.
    updateBounds(iElement);
    super.elementAdded(iElement, iUpdatePolicy);
  }

  @Override
  public void addElements(Vector iElements, int iUpdatePolicy) {
    iElements.stream().forEach(e -> {
      //noinspection unchecked
      pendingChanges.addElement((ILcdDataObject) e);
      updateBounds(e);
    });
    // One event covers the whole vector, fired after every element has been recorded and its
    // bounds merged.
    super.elementsAdded(iElements, iUpdatePolicy);
  }

  @Override
  public void elementChanged(Object iElement, int iUpdatePolicy) {
    pendingChanges.markModified(iElement);
    updateBounds(iElement);
    super.elementChanged(iElement, iUpdatePolicy);
  }

  @Override
  public void elementsChanged(Vector iElements, int iUpdatePolicy) {
    iElements.stream().forEach(e -> {
      //noinspection unchecked
      pendingChanges.markModified(e);
      updateBounds(e);
    });
    super.elementsChanged(iElements, iUpdatePolicy);
  }

  @Override
  public void removeAllElements(int iUpdatePolicy) {
    // Bounds are left unchanged; neither this method nor the single and batch removals shrink
    // them.
    pendingChanges.removeAllElements();
    super.allElementsRemoved(iUpdatePolicy);
  }

  @Override
  public void removeElement(Object iElement, int iUpdatePolicy) {
    //noinspection unchecked
    pendingChanges.removeElement((ILcdDataObject) iElement);
    super.elementRemoved(iElement, iUpdatePolicy);
  }

  @Override
  public void removeElements(Vector iElements, int iUpdatePolicy) {
    iElements.stream().forEach(e -> {
      //noinspection unchecked
      pendingChanges.removeElement((ILcdDataObject) e);
    });
    super.elementsRemoved(iElements, iUpdatePolicy);
  }

  @Override
  public boolean isDirty() {
    return pendingChanges.isDirty();
  }

  @Override
  public void rollback() {
    // Reported as a write operation that fires no event (NO_EVENT).
    TLinModelLockFriend.reportWriteAndEventOperation(this, NO_EVENT);

    // Only changed elements are reverted, by reloading them from the database; pending additions
    // and removals are simply dropped by clear().
    storage.trackKeys(list(pendingChanges.getModifiedElements()));
    // clear runs only after the modified elements have been handed to the store, because it
    // empties that list.
    pendingChanges.clear();
  }

  @Override
  public void clearCache() {
    rollback();
  }

  @Override
  public void commit() {
    try {
      TLinModelLockFriend.reportWriteAndEventOperation(this, NO_EVENT);

      // A pending removeAllElements becomes a full clear of the store, applied before the
      // individual deletes, inserts and updates.
      if (pendingChanges.isAllRemoved()) {
        storage.clearAll();
      }
      storage.deleteObjects(list(pendingChanges.getRemovedElements()));
      storage.insertObjects(list(pendingChanges.getAddedElements()));
      storage.updateObjects(list(pendingChanges.getModifiedElements()));
      // This line is reached only if all store calls succeed; on an IOException the pending
      // changes stay in place, and the error is rethrown as IllegalStateException.
      pendingChanges.clear();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    // Bounds come from the descriptor and may be null; updateBounds handles the null case when the
    // first bounded object arrives.
    return descriptor.getBounds();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> Stream<T> query(Query iQuery) {
    Objects.requireNonNull(iQuery, "ILcdModel.query always expects a Query parameter.  See for example the all() static factory method.");
    Stream<ILcdDataObject> stored = storage.query(iQuery);
    // The stored stream is enumerated, merged with the pending changes, and turned back into a
    // stream; onClose chains the stored stream's close, so closing the result releases the store's
    // query.
    return (Stream<T>) TLinStreams.stream(pendingChanges.applyChanges(TLinStreams.enumerate(stored))).onClose(stored::close);
  }

  @Override
  public Enumeration elements() {
    // Goes through query, so uncommitted changes are included.
    return TLinStreams.enumerateAutoClose(query(ILcdModel.all()));
  }

  @Override
  public Enumeration elements(Enumeration iKeyEnumeration) throws IOException {
    // Keys go straight to the store, so pending changes are not applied to this result.
    return TLinStreams.enumerateAutoClose(storage.queryByKeys(TLinStreams.stream(iKeyEnumeration)));
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aoFunction, double aMinSizeInPixelsX, double aMinSizeInPixelsY) {
    // With both minimum sizes at 0.0, any object with non-negative width passes the size test,
    // leaving only the interaction test.
    return applyOnInteract2DBounds(aBounds, aStrictOverlap, aoFunction, aMinSizeInPixelsX, aMinSizeInPixelsY, 0.0, 0.0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aoFunction, double aMinSizeInPixelsX, double aMinSizeInPixelsY, double aMinSizeX, double aMinSizeY, boolean
          aIncludePoints) {

    // Query with a bounding box filter. Without the OGC filter component the bounds condition
    // cannot be made, and all objects are read and their bounds checked here.
    ILcdModel.Query boundsQuery;
    // Starts from the strict flag; the explicit interacts2D check is skipped for non-strict calls
    // when the bbox filter is available.
    boolean checkBounds = aStrictInteract;
    try {
      boundsQuery = ILcdModel.filter(ALinOGCFilterAccessor.bbox(aBounds, (ILcdGeoReference) getModelReference()));
    } catch (UnsupportedOperationException e) {
      // Without a bbox filter, every object is read, and checkBounds is forced so the bounds are
      // tested in memory.
      boundsQuery = ILcdModel.all();
      checkBounds = true;
    }
    // This copy is effectively final, so the lambda below can capture it.
    boolean interactionCheck = checkBounds;

    Predicate<Object> applyFilter = o -> {
      ILcdBounds bounds = ALcdBounds.fromDomainObject(o);
      // An object without bounds fails here with NullPointerException.
      Objects.requireNonNull(bounds);
      // Example: with aMinSizeX=2 and aMinSizeY=2, a 1 by 3 object passes because its height 3 is
      // at least 2. A 0 by 0 point passes only when aIncludePoints is true. The interaction test
      // then applies only if interactionCheck is set.
      return (bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY || (aIncludePoints && bounds.getWidth() == 0 && bounds.getHeight() == 0)) && (!interactionCheck || aBounds.interacts2D(bounds));
    };

    // Keep only the objects that pass the size and interaction checks.
    try (Stream<Object> objects = query(boundsQuery).filter(applyFilter)) {
      // takeWhile calls applyOn on each element in turn and stops at the first false; the returned
      // count covers only the elements for which applyOn returned true.
      return (int) StreamSupport.stream(TLinStreams.takeWhile(objects.spliterator(), aoFunction::applyOn), false).count();
    }
  }

  /**
   * Updates the model's bounds taking the newly added or changed object into account.
   *
   * @param iObjects the new or changed object
   */
  private void updateBounds(Object iObjects) {
    // Objects that are not ILcdBounded leave the bounds as they are.
    if (iObjects instanceof ILcdBounded) {
      ILcdBounds bounds = getBounds();
      ILcdBounds objectBounds = ((ILcdBounded) iObjects).getBounds();
      // For the first bounded object, an editable 3D clone of its bounds becomes the model bounds.
      if (bounds == null) {
        //noinspection unchecked
        ((ILcdDatabaseModelDescriptor) getModelDescriptor()).setBounds(objectBounds.cloneAs3DEditableBounds());
      } else if (bounds instanceof ILcd3DEditableBounds) {
        ((ILcd3DEditableBounds) bounds).setTo3DUnion(objectBounds);
      } else if (bounds instanceof ILcd2DEditableBounds) {
        ((ILcd2DEditableBounds) bounds).setTo2DUnion(objectBounds);
      } else {
        // Non-editable bounds cannot be unioned in place, so a 3D editable clone is grown and set
        // back on the descriptor.
        ILcd3DEditableBounds newBounds = bounds.cloneAs3DEditableBounds();
        newBounds.setTo3DUnion(objectBounds);
        //noinspection unchecked
        ((ILcdDatabaseModelDescriptor) getModelDescriptor()).setBounds(newBounds);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static Collection<ILcdDataObject> list(Enumeration aElements) {
    // The cast is unchecked; element types are checked only when the store uses them.
    return Collections.list((Enumeration<ILcdDataObject>) aElements);
  }

  @Override
  public boolean getAutoCommit() {
    // Changes are never written automatically; they stay in pendingChanges until commit.
    return false;
  }

  @Override
  public int getMaxCacheSize() {
    // The cache size is fixed when the store is built and cannot be read or changed afterwards.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setMaxCacheSize(int aMaxCacheSize) {
    throw new UnsupportedOperationException();
  }
}
