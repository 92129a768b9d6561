package com.luciad.internal.view.cache;

import com.luciad.internal.lightspeed.view.layer.ObjectBounds;
import com.luciad.internal.view.query.PickQuery;
import com.luciad.internal.view.query.QueryUtils;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.task.TaskRunnable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>Base class for painters that keep a paint representation of a collection of objects.</p>
 * <p>Updates of the representation are done while holding the painter's write lock.
 * Submitted tasks are tracked, so that they can be cancelled when the painter is disposed.</p>
 */
public abstract class AbstractObjectPainter {

  /**
   * This map is guarded by mutex. It holds the tasks that are still running so that dispose can
   * cancel them.
   */
  Map<Runnable, Future> pendingFutures = new HashMap<>();
  private WeakReference<PainterOwner> owner;
  private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
  final Lock mutex = new ReentrantLock();


  private final TLspPaintState paintState;

  protected AbstractObjectPainter(TLspPaintState paintState) {
    this.paintState = paintState;
    this.owner = null;
  }

  /**
   * Returns false as soon as one object fails the layer-bounds test or the domain-object test.
   * Otherwise the result depends on the collected touch hits, or is true if there are none. The
   * result collector rectangle is reused for every object.
   */
  public <T> boolean computeVisibleObjects(Collection data, PickQuery<T> query, TLspPaintPass key, TLspContext context) {
    Collection testSet = query.getObjects();
    boolean objects = query.hasObjectTest();
    boolean layer = query.hasLayerTest();
    boolean domain = query.hasNoFilters();
    boolean computeBounds = query.hasShape() || layer;
    TLcdXYZBounds rect = computeBounds ? query.getResultCollector() : null;
    ObjectBounds bounds = layer ? query.getLayerGroup() : null;
    List<TouchHit> hits = null;
    for (Object o : (testSet != null) ? testSet : data) {
      if (testSet != null && !testSet.contains(o)) {
        continue;
      }
      if (objects) {
        TouchHit e = paintOne(query, o, key, context);
        if (e != null) {
          if (hits == null) {
            hits = new ArrayList<>(1);
          }
          hits.add(e);
        }
      }
      if (layer || domain) {
        if (computeBounds) {
          try {
            computeBounds(o, key, context, rect);
          } catch (TLcdNoBoundsException ignore) {
            continue;
          }
          // Objects outside the query shape are excluded from the layer and domain tests.
          if (!query.touchesShape(rect)) {
            continue;
          }
        }
        if (layer) {
          bounds.initialize(o, rect);
          if (!query.matchesObjectBounds(bounds)) {
            return false;
          }
        }
        if (domain) {
          if (!query.matchesObject(o)) {
            return false;
          }
        }
      }
    }
    if (hits != null) {
      return QueryUtils.filterTouched(hits, query);
    }
    return true;
  }

  /**
   * Returns the paint state this painter was created for.
   */
  public TLspPaintState getPaintState() {
    return paintState;
  }

  private void setOwner(PainterOwner layer) {
    owner = new WeakReference<>(layer);
  }

  protected final Lock readLock() {
    return rwLock.readLock();
  }

  protected final Lock writeLock() {
    return rwLock.writeLock();
  }

  public abstract TLspPaintProgress createPaintResult(ILcdGLDrawable context, TLspPaintPass key, TLspContext viewXYWReference);

  /**
   * This method paints the objects for this layer.
   */
  public abstract void paintObjects(Collection<Object> objects, TLspContext view, boolean flightMode);

  public final Future submitTask(Runnable runnable, ILspView view, ILspLayer layer) {
    // The owner may be unset or already garbage-collected, in which case the task gets no owner.
    // The runnable is wrapped so that it removes itself from pendingFutures when it finishes.
    final TaskRunnable task = new TaskRunnable(owner == null ? null : owner.get(), new FutureRemovingRunnable(this, runnable), true);
    Future<?> future = view.getServices().getTaskScheduler(layer).submit(task);
    // A null future is returned without being tracked, so dispose cannot cancel it.
    if (future != null) {
      mutex.lock();
      try {
        pendingFutures.put(task.getRunnable(), future);
      } finally {
        mutex.unlock();
      }
    }
    return future;
  }

  public abstract void updateObjects2(Collection<Object> objects, TLspContext view, boolean paintState);

  /**
   * Transfers the representation of a number of objects from another painter.
   */
  public abstract void copyObjects(Collection<Object> objects, AbstractObjectPainter other, TLspContext view, boolean flightMode);

  /**
   * Updates and repaints the specified objects one at a time, each while holding the write lock.
   *
   * @param objects               the objects that must be updated and repainted
   * @param context               the context in which the objects are updated
   * @param useDetailedFormatting passed on to the update and paint calls
   */
  public void paintEachObject(Collection<Object> objects, TLspContext context, boolean useDetailedFormatting) {
    for (Object object : objects) {
      // The write lock is taken per object rather than for the whole loop, so readers can get in
      // between objects.
      Lock writeLock = rwLock.writeLock();
      writeLock.lock();
      try {
        // Each object is updated before it is painted.
        List objectsToRepaint = Collections.singletonList(object);
        updateObjects2(objectsToRepaint, context, useDetailedFormatting);
        paintObjects(objectsToRepaint, context, useDetailedFormatting);
      } finally {
        writeLock.unlock();
      }
    }
  }

  public void paintAllObjects(Collection<Object> objects, TLspContext context, boolean useDetailedFormatting) {
    paintEachObject(objects, context, useDetailedFormatting);
  }

  /**
   * Updates and repaints the given objects while holding the write lock.
   *
   * @param updatedGeometries   the objects that must be updated
   * @param repaintedGeometries the objects that must be repainted
   */
  public void paintAndUpdate(Collection<Object> updatedGeometries, Collection<Object> repaintedGeometries, TLspContext context, boolean flightMode) {
    Lock writeLock = rwLock.writeLock();
    writeLock.lock();
    try {
      updateObjects2(updatedGeometries, context, flightMode);
      paintObjects(repaintedGeometries, context, flightMode);
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * This method is called after an object has been (re)painted.
   * It notifies the given listener, if any.
   */
  public void notifyObjectPainted(TLspContext context, Object object, PaintGroupCallback listener) {
    if (listener != null) {
      listener.onPaintGroupReady(object);
    }
  }

  /**
   * Override this if you want to be notified when an object is updated
   */
  public void onObjectUpdated(Object object) {
  }

  /**
   * Removes objects from the painter.
   */
  public abstract void removeObjects2(Collection<Object> objects, TLspContext context);

  /**
   * Clears the painter.
   */
  public abstract void clearPaint(TLspContext context);

  public void dispose() {
    mutex.lock();
    try {
      for (Future future : pendingFutures.values()) {
        if (!future.isDone()) {
          // cancel(true) interrupts tasks that are already running. Tasks that finished are only
          // dropped from the map.
          future.cancel(true);
        }
      }
      pendingFutures.clear();
    } finally {
      mutex.unlock();
    }
  }

  public TouchHit paintOne(PickQuery touch, Object object, TLspPaintPass key, TLspContext context) {
    // Without a live owner, no hit is produced.
    PainterOwner layer = owner == null ? null : owner.get();
    if (layer == null) {
      return null;
    }
    // The query's result collector is overwritten with this object's bounds.
    TLcdXYZBounds rect = touch.getResultCollector();
    try {
      computeBounds(object, key, context, rect);
    } catch (TLcdNoBoundsException x) {
      return null;
    }
    if (!touch.touchesShape(rect)) {
      return null;
    }
    ObjectBounds b = touch.getLayerGroup();
    b.initialize(object, rect);
    TouchHit touchPoint = TouchPointFactory.findTouchPoint(touch, b, context);
    return decorate(touchPoint);
  }
  
  public void computeBounds(Object object, TLspPaintPass key, TLspContext context, ILcd3DEditableBounds target) throws TLcdNoBoundsException {
    // Only Shape objects have bounds here. Other objects throw, and callers treat the exception as
    // "skip this object".
    if (object instanceof ILcdShape) {
      ILcdShape shape = (ILcdShape) object;
      ILcdModelXYZWorldTransformation w2v = context.getModelXYZWorldTransformation();
      w2v.modelBounds2worldSFCT(shape.getBounds(), target);
    } else {
      throw new TLcdNoBoundsException("Can't compute bounds of [" + object.getClass().getName() + "]: not an ILcdShape");
    }
  }

  protected TouchHit decorate(TouchHit hit) {
    return hit;
  }

  /**
   * Returns whether this painter can still be used for the given context.
   */
  public boolean isStillValid(TLspContext context) {
    return true;
  }
}
