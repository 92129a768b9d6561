/*
 * Keeps a target model filled with a transformed view of a source model and writes target edits
 * back to the source. A handler chosen by assignModel does the transformation; the constructor
 * attaches listeners, including OriginalModelListener on the target model, which pushes target
 * edits into the source. Every change path ends in update, which queues a TransformLoop on the
 * shared or the own executor and keeps its future in pendingUpdate for isIdle and waitFor. The
 * atomic flags are shared with the listeners, and updatesEnabled is cleared while a snapshot is
 * restored into the target.
 */
package com.luciad.model.transform;

import com.luciad.dimensions.Dimension;
import com.luciad.dimensions.DimensionFilter;
import com.luciad.internal.model.transform.Snapshot;
import com.luciad.internal.model.transform.TransformState;
import com.luciad.internal.util.TaskExecutors;
import com.luciad.internal.util.futures.CompletedFutures;
import com.luciad.internal.view.ViewState;
import com.luciad.internal.view.Waitable;
import com.luciad.model.EventCopier;
import com.luciad.util.RepresentationQuery;
import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;
import com.luciad.util.lock.DefaultQueryAccessor;
import com.luciad.util.lock.QueryAccessor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>Keeps a set of objects in two models synchronized. One model contains the original data, and the other model contains the transformed data.</p>
 */
class ModelTransformer implements StateChangeListener {

  static final Logger sLog = LoggerFactory.getLogger(ModelTransformer.class);

  /**
   * The source model. Objects from this model want to be represented in
   * another model.
   */
  final EventCopier originalModel;

  /**
   * Transformer last passed to assignModel; never null.
   */
  private Object model;

  /**
   * The target model
   */
  final EventCopier targetModel;

  private final ExecutorService executor;

  /* Locked for reading while changes of the target model are written back
   * to the original model.
   */
  final Object lock = new Object();

  /**
   * Fixed order: lock first, then originalModel, the same order in which OriginalModelListener
   * acquires them.
   */
  private final List<Object> lockObjects;

  /**
   * Built from the model by assignModel and replaced on each setModel.
   */
  com.luciad.internal.model.transform.ModelTransformer<?> modelHandler;

  /**
   * Cleared while runUpdate restores the target model; OriginalModelListener and the insert,
   * remove and flush methods do nothing while it is false.
   */
  final AtomicBoolean updatesEnabled = new AtomicBoolean(true);
  final AtomicBoolean changesEnabled = new AtomicBoolean(true);
  final AtomicBoolean notifyEnabled = new AtomicBoolean(true);
  private final AtomicBoolean dimensionFilterSet = new AtomicBoolean(false);
  /**
   * Counts scheduled updates; scheduleUpdate hands each TransformLoop a 1-based request number.
   */
  final AtomicLong requestCounter = new AtomicLong(0L);

  final AtomicLong sequenceA = new AtomicLong(0L);
  final AtomicLong sequenceB = new AtomicLong(0L);
  final AtomicLong sequenceC = new AtomicLong(0L);
  final AtomicLong lastSequence = new AtomicLong(0L);

  /**
   * Incremented by OriginalModelListener for each target edit it writes back; its value at
   * scheduling time goes to the TransformLoop.
   */
  final AtomicLong changeCount = new AtomicLong(0L);

  /**
   * 250 ms in nanoseconds (250 * 1000 * 1000).
   */
  private static final long SHORT_WAIT_NANOS = 250L * 1000L * 1000L;
  /**
   * 1.5 s in nanoseconds.
   */
  private static final long LONG_WAIT_NANOS = 1500L * 1000L * 1000L;

  final AtomicBoolean active = new AtomicBoolean(true);

  /**
   * Last state stored by applyState; null until the first one arrives. Read when scheduling to
   * pick the executor.
   */
  private volatile TransformState currentState;
  private final ILcdView view;
  /**
   * Starts as an already completed future, so isIdle can report idle before any update is
   * scheduled.
   */
  private volatile Future<?> pendingUpdate = CompletedFutures.completed();

  /**
   * Creates a {@link ModelTransformer}.
   *
   * @param aTransformer   the transforming function
   * @param aSourceModel   the model containing the original data.
   * @param aDestModel     the model that should contain the transformed data.
   * @param aExecutor      the executor service to be used for asynchronous update and synchronization tasks
   * @param aView          the view, for {@link View#invokeAndWait(Runnable)} calls
   */

  public ModelTransformer(Object aTransformer, EventCopier aSourceModel, EventCopier aDestModel, ExecutorService aExecutor, ILcdView aView) {
    // Runs before the listeners are attached at the end, so no model event can reach a handler
    // that is not yet set.
    assignModel(aTransformer);

    originalModel = Objects.requireNonNull(aSourceModel);
    targetModel = Objects.requireNonNull(aDestModel);
    executor = Objects.requireNonNull(aExecutor);
    view = Objects.requireNonNull(aView);

    // Arrays.asList gives a fixed-size list, so callers of getLockObjects cannot add or remove
    // entries.
    lockObjects = Arrays.asList(lock, originalModel);

    // Listeners are registered last, after every final field has been assigned.
    originalModel.addModelListener(new TransformChangeListener(this));
    targetModel.addModelListener(new OriginalModelListener(this));
  }

  public void setModel(Object aModel) {
    assignModel(aModel);
    // Reschedules so that the target reflects the new transformer.
    update();
  }

  private void assignModel(Object aModel) {
    // A null model throws NullPointerException; the new handler is reset before any use.
    model = Objects.requireNonNull(aModel);
    modelHandler = com.luciad.internal.model.transform.ModelTransformer.forObject(aModel);
    modelHandler.reset();
  }

  public Object getModel() {
    return model;
  }

  public EventCopier getOriginalModel() {
    return originalModel;
  }

  public List<Object> getLockObjects() {
    return lockObjects;
  }

  /**
   * Applies the given view state.
   */
  public void applyView(ViewState aViewState) {
    TransformState state = new TransformState(aViewState);
    applyState(state);
  }

  public boolean isIdle() {
    // An update that is still running or queued means the transformer is busy.
    if (!pendingUpdate.isDone()) {
      return false;
    }
    if (originalModel instanceof Waitable) {
      return ((Waitable) originalModel).isReady();
    }
    return true;
  }

  public void waitFor(long aWaitTime, TimeUnit aTimeUnit) throws TimeoutException {
    // One budget is shared between the source model's await and the pending updates, e.g. a 1 s
    // wait whose await takes 300 ms leaves 700 ms for the futures.
    long waitNanos = aTimeUnit.toNanos(aWaitTime);
    long start = System.nanoTime();
    if (originalModel instanceof Waitable) {
      ((Waitable) originalModel).await(aWaitTime, aTimeUnit);
    }
    long remainderWait = waitNanos - (System.nanoTime() - start);
    Future<?> future = pendingUpdate;
    // pendingUpdate is re-read after each attempt because update may replace it meanwhile; an
    // interrupt or a failed task ends only that attempt, and the loop recomputes the time left.
    while (remainderWait > 0 && !future.isDone()) {
      // wait for current task
      try {
        future.get(remainderWait, TimeUnit.NANOSECONDS);
      } catch (InterruptedException ex) {
      } catch (ExecutionException ex) {
        // task threw an exception
      } finally {
        remainderWait = waitNanos - (System.nanoTime() - start);
        future = pendingUpdate;
      }
    }
    // Times out only if an update is still running once the budget is used up.
    if (remainderWait <= 0 && !pendingUpdate.isDone()) {
      throw new TimeoutException();
    }
    // A newer update was queued after the last future seen, so the remaining time is spent waiting
    // for it recursively.
    if (pendingUpdate != future) {
      long newRemainderWait = waitNanos - (System.nanoTime() - start);
      waitFor(newRemainderWait, TimeUnit.NANOSECONDS);
    }
  }

  void deactivate() {
    // Only clears the active flag; no listeners are detached here.
    active.set(false);
  }

  void applyState(TransformState aState) {
    // The source model receives every state, even one equal to the current state, before the
    // equality short-cut.
    if (originalModel instanceof TransformableModel) {
      ((TransformableModel) originalModel).applyTransform(aState);
    }

    // An equal state changes no listeners and schedules no update.
    if (aState.equals(currentState)) {
      return;
    }
    // When the layer filter appears, disappears or changes, the handler is flushed with an event
    // on the target model before the new state is stored.
    if (isFilterChanged(currentState, aState)) {
      modelHandler.flush(new StateChangeEvent(targetModel));
    }

    // remove listener from previous RepresentationQueryFilter, if any
    if (hasChangeableFilter(this.currentState)) {
      // The change listener moves from the old filter to the new one, so stateChanged follows only
      // the current filter.
      RepresentationQuery filter = (RepresentationQuery) this.currentState.getLayer().getLayerFilter();
      filter.removeChangeListener(this);
    }

    // Stored between removal and addition, so the two hasChangeableFilter checks see the old and
    // then the new state.
    currentState = aState;

    // add listener to current RepresentationQueryFilter, if any
    if (hasChangeableFilter(this.currentState)) {
      RepresentationQuery filter = (RepresentationQuery) this.currentState.getLayer().getLayerFilter();
      filter.addChangeListener(this);
    }

    update();
  }

  private boolean isFilterChanged(TransformState aOldState, TransformState aNewState) {
    // True when exactly one state has a filter, or when both have filters that differ by equals;
    // two states without filters give false.
    return (hasFilter(aOldState) && !hasFilter(aNewState)) ||
           (hasFilter(aNewState) && !hasFilter(aOldState)) ||
           (hasFilter(aOldState) && hasFilter(aNewState) && !aOldState.getLayer().getLayerFilter().equals(aNewState.getLayer().getLayerFilter()));
  }

  private boolean hasChangeableFilter(TransformState aState) {
    // Only RepresentationQuery filters accept change listeners.
    return hasFilter(aState) && aState.getLayer().getLayerFilter() instanceof RepresentationQuery;
  }

  private boolean hasFilter(TransformState aState) {
    // Null-safe at every level: the state, its layer and the filter.
    return aState != null && aState.getLayer() != null && aState.getLayer().getLayerFilter() != null;
  }

  @Override
  public void stateChanged(StateChangeEvent aEvent) {
    // The handler is flushed before the update is scheduled.
    modelHandler.flush(aEvent);

    update();
  }

  final void update() {
    // The handler is passed as an argument, so a later setModel does not change an update that is
    // already queued.
    scheduleUpdate(modelHandler);
  }

  // Runs the transformation synchronously on the caller thread
  void refreshNow() {
    // Unlike update, this blocks the caller until the target model has been rewritten.
    runUpdate(modelHandler);
  }

  private <M extends Snapshot> void runUpdate(com.luciad.internal.model.transform.ModelTransformer<M> aModelTransformer) {
    M initialState;
    // Phase one copies the source elements and builds a memento under a read lock on the source;
    // the lock is released before the target write lock is taken.
    try (QueryAccessor ignored = DefaultQueryAccessor.lockForRead(originalModel)) {
      List<Object> originalModelObjects = new ArrayList<>();
      for (Enumeration e = originalModel.elements(); e.hasMoreElements(); ) {
        originalModelObjects.add(e.nextElement());
      }
      initialState = aModelTransformer.createMemento(originalModel, originalModelObjects, targetModel, currentState);
    }

    try (QueryAccessor ignored = DefaultQueryAccessor.lockForWrite(targetModel)) {
      // Clearing the flag makes OriginalModelListener ignore the target changes this restore
      // causes.
      updatesEnabled.set(false);
      aModelTransformer.restore(targetModel, initialState);
    } finally {
      // Runs even if restore throws, and fires before the flag is set again, so listeners reacting
      // to these events still see updates disabled.
      targetModel.fireCollectedModelChanges();
      updatesEnabled.set(true);
    }
  }

  private Future<?> submitUpdate(Runnable aRunnable) {
    // Layers not bound to the render thread run on the shared executor; no state, no layer or a
    // render-thread-only layer uses this transformer's executor.
    if (currentState != null && currentState.getLayer() != null && !currentState.getLayer().isRenderThreadOnly()) {
      return TaskExecutors.sharedExecutor().submit(aRunnable);
    } else {
      return executor.submit(aRunnable);
    }
  }

  final void invokeUpdate(Runnable aRunnable) {
    // Same test as submitUpdate, but the other branch blocks in view.invokeAndWait, while the
    // shared path returns at once without keeping the future.
    if (currentState != null && currentState.getLayer() != null && !currentState.getLayer().isRenderThreadOnly()) {
      TaskExecutors.sharedExecutor().submit(aRunnable);
    } else {
      view.invokeAndWait(aRunnable);
    }
  }

  private <M extends Snapshot> void scheduleUpdate(final com.luciad.internal.model.transform.ModelTransformer<M> aModelTransformer) {
    // Values are captured at scheduling time, e.g. the first call gets requestNumber 1.
    final TransformState state = currentState;
    long requestNumber = requestCounter.getAndIncrement() + 1;
    long changeCount = this.changeCount.get();
    long lastSequence = this.lastSequence.get();
    // Only the newest future is tracked; older ones are no longer reachable through pendingUpdate.
    pendingUpdate = submitUpdate(new TransformLoop(
        this,
        state,
        aModelTransformer,
        lastSequence,
        changeCount,
        requestNumber));
  }

  public void applyDimensionFilter(DimensionFilter aDimensionFilter, int aEventModel) {
    // Event model 0 is mapped to 1 with a warning.
    if (aEventModel == 0) {
      sLog.warn("event model 'FIRE_NOW' is deprecated. Will use 'FIRE_LATER' instead.");
      aEventModel = 1;
    }

    modelHandler.applyFilter(originalModel, targetModel, aDimensionFilter, aEventModel);

    // Marks that a filter was applied, so the next flushChanges keeps notifyEnabled true while
    // firing.
    dimensionFilterSet.set(true);
  }

  public DimensionFilter getDimensionFilter() {
    return modelHandler.getDimensionFilter2(originalModel, targetModel);
  }

  public List<? extends Dimension<?>> getDimensions() {
    return modelHandler.getDimensions(originalModel, targetModel);
  }

  public boolean isObjectAllowed(Object aObject) {
    // While a restore runs, every object is allowed.
    if (!updatesEnabled.get()) {
      return true;
    }
    return modelHandler.canTransform(aObject, originalModel);
  }

  public void insertObject(Object aObject) {
    if (!updatesEnabled.get()) {
      return;
    }
    modelHandler.transformObject(targetModel, aObject, originalModel);
  }

  @SuppressWarnings("unchecked")
  public void addAllObjects(Vector aObjects) {
    if (!updatesEnabled.get()) {
      return;
    }
    modelHandler.addAllTo(aObjects, originalModel);
  }

  public void addAllTargetObjects() {
    if (!updatesEnabled.get()) {
      return;
    }
    // Forwards each target element to insertTargetObject.
    for (Enumeration en = targetModel.elements(); en.hasMoreElements(); ) {
      insertTargetObject(en.nextElement());
    }
  }

  public void insertTargetObject(Object aObject) {
    if (!updatesEnabled.get()) {
      return;
    }
    modelHandler.removeFrom(aObject, originalModel);
  }

  public boolean isObjectRemovable(Object aObject) {
    if (!updatesEnabled.get()) {
      return true;
    }
    return modelHandler.contains(aObject, originalModel);
  }

  public void removeObject(Object aObject) {
    if (!updatesEnabled.get()) {
      return;
    }
    modelHandler.insert(aObject, originalModel);
  }

  @SuppressWarnings("unchecked")
  public void removeObjects(Collection aObjects) {
    if (!updatesEnabled.get()) {
      return;
    }
    modelHandler.addAll(aObjects, originalModel);
  }

  public void removeAllTargetObjects() {
    if (!updatesEnabled.get()) {
      return;
    }
    // Forwards each target element to removeObject.
    for (Enumeration en = targetModel.elements(); en.hasMoreElements(); ) {
      removeObject(en.nextElement());
    }
  }

  /**
   * Fires the collected changes of the source model and schedules an update.
   */
  public void flushChanges() {
    // notifyEnabled is false while the source fires unless applyDimensionFilter ran since the last
    // flush; the finally restores the flag and clears the marker even if firing throws.
    if (!updatesEnabled.get() || !changesEnabled.get()) {
      return;
    }
    if (!dimensionFilterSet.get()) {
      notifyEnabled.set(false);
    }
    try {
      originalModel.fireCollectedModelChanges();
    } finally {
      notifyEnabled.set(true);
      dimensionFilterSet.set(false);
    }
    update();
  }

  Collection<Object> transformCollection(Collection<Object> aObjects, TransformingModel aTransformerModel) {
    // Delegates to the current handler, so the result follows the latest setModel.
    return modelHandler.selectObjects(aObjects, aTransformerModel);
  }

  Collection<Object> inverseTransformCollection(Collection<Object> aObjects, TransformingModel aTransformerModel) {
    return modelHandler.excludeObjects(aObjects, aTransformerModel);
  }
}
