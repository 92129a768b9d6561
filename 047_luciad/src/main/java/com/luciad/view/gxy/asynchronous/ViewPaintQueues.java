package com.luciad.view.gxy.asynchronous;

import java.awt.Graphics;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.luciad.internal.view.PaintQueueUtil;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p>
 * Provides a single entry point to paint layers asynchronously through one or
 * more {@link AsyncPainter AsyncPainters}. At most one paint queue can
 * be set for each possible <code>GXYView</code>.
 * </p>
 */
public class ViewPaintQueues implements AsyncPainter {

  /**
   * Keys are held weakly, so a view that is no longer referenced elsewhere drops out of this map
   * together with its paint queue.
   */
  private final WeakHashMap<ILcdGXYView, AsyncPainter> paintQueues = new WeakHashMap<ILcdGXYView, AsyncPainter>();
  final PaintableLayer layer;
  /**
   * A copy-on-write list lets listeners be added or removed while WeakPaintStateListener is
   * forwarding an event over it.
   */
  CopyOnWriteArrayList<PaintStateListener> stateListeners = new CopyOnWriteArrayList<PaintStateListener>();
  private PaintStateListener stateListener;

  /**
   * Creates a <code>ViewPaintQueues</code> for the given
   * <code>PaintableLayer</code>.
   * 
   * @param layer the <code>PaintableLayer</code> for which to construct the
   *              <code>ViewPaintQueues</code>.
   */
  public ViewPaintQueues(PaintableLayer layer) {
    this.layer = layer;
    // This is one shared listener, registered on every paint queue that is set, so it can be
    // removed by identity when a queue is replaced.
    stateListener = new WeakPaintStateListener(this);
  }

  /**
   * Returns the parent painter layer for this GXY view paint queue (there can be one paint queue
   * per view of that layer).
   *
   * @return the parent painter layer for this paint queue
   */
  public PaintableLayer getLayer() {
    return layer;
  }

  /**
   * Returns the {@link AsyncPainter} set for the given <code>GXYView</code>.
   *
   * @param view the <code>GXYView</code> for which to return the <code>AsyncPainter</code>.
   *
   * @return The {@link AsyncPainter} set for the given <code>GXYView</code>.
   */
  public AsyncPainter getPaintQueue(ILcdGXYView view) {
    return paintQueues.get(view);
  }

  /**
   * Returns a map of view and paint queue associations.
   *
   * @return a map of view and paint queue associations.
   */
  public Map<ILcdGXYView, AsyncPainter> getPaintQueues() {
    // The copy is a strong HashMap, so callers holding it keep the views reachable until they drop
    // it.
    return new HashMap<ILcdGXYView, AsyncPainter>(paintQueues);
  }


  /**
   * Sets the {@link AsyncPainter} for the given <code>GXYView</code>. A paint queue that was
   * already set for this view is removed.
   *
   * @param view       the <code>GXYView</code> for which to set the
   *                   <code>AsyncPainter</code>.
   * @param paintQueue the <code>AsyncPainter</code> to set.
   */
  public void setPaintQueue(ILcdGXYView view, AsyncPainter paintQueue) {
    // The listener is detached from the previous queue first, so a replaced queue no longer
    // forwards events for this layer.
    AsyncPainter old = paintQueues.get(view);
    if (old != null) {
      old.removePaintStateListener(stateListener);
    }

    if (paintQueue != null) {
      paintQueues.put(view, paintQueue);
      paintQueue.addPaintStateListener(stateListener);
    } else {
      // A null paint queue clears the mapping for the view instead of storing a null value.
      paintQueues.remove(view);
    }
  }

  @Override
  public void paintLayer(Graphics aGraphics, PaintableLayer aLayer, int aZOrder, ILcdGXYView aView) {
    // containsKey is checked rather than a null result from get, because a view could be collected
    // between the two calls.
    if (paintQueues.containsKey(aView)) {
      paintQueues.get(aView).paintLayer(aGraphics, aLayer, aZOrder, aView);
    } else if (!paintQueues.isEmpty()) {
      // With no queue for this view, the paint goes to an arbitrary queue, in WeakHashMap
      // iteration order.
      AsyncPainter paintQueue = paintQueues.values().iterator().next();
      paintQueue.paintLayer(aGraphics, aLayer, aZOrder, aView);
    } else {
      // This only happens when no paint queue is set at all.
      throw new IllegalArgumentException("No paint queue available to execute paint call asynchronously.");
    }
  }

  @Override
  public ILcdGXYView pickView(PaintableLayer aLayer, int aZOrder, ILcdGXYView aView) {
    AsyncPainter paintQueue = paintQueues.get(aView);
    // With no queue set for the view, the given view is returned unchanged.
    return paintQueue != null ? paintQueue.pickView(aLayer, aZOrder, aView) : aView;
  }

  @Override
  public void reset() throws InterruptedException {
    for (AsyncPainter paintQueue : paintQueues.values()) {
      paintQueue.reset();
    }
  }

  @Override
  public boolean isEmpty() {
    // An empty map counts as empty.
    for (AsyncPainter paintQueue : paintQueues.values()) {
      if (!paintQueue.isEmpty()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Submits the given <code>Runnable</code>, run while holding the layer's locks, to the first
   * paint queue, or hands it to {@link PaintQueueUtil} when no paint queue is set.
   *
   * @param aRunnable the <code>Runnable</code> to execute.
   */
  @Override
  public void submit(final Runnable aRunnable) {
    // Every path except the invokeAndWait fallback wraps the runnable, so it runs under the
    // layer's locks.
    SynchronizedRunnable runnable = new SynchronizedRunnable(this, aRunnable);
    Iterator<AsyncPainter> iterator = paintQueues.values().iterator();
    if (iterator.hasNext()) {
      iterator.next().submit(runnable);
    } else {
      PaintQueueUtil.execute(runnable);
    }
  }

  /**
   * Passes the given <code>Runnable</code>, run while holding the layer's locks, to
   * <code>invokeLater</code> of the first paint queue, or hands it to {@link PaintQueueUtil}
   * when no paint queue is set.
   */
  @Override
  public void invokeLater(final Runnable aRunnable) {
    SynchronizedRunnable runnable = new SynchronizedRunnable(this, aRunnable);
    Iterator<AsyncPainter> iterator = paintQueues.values().iterator();
    if (iterator.hasNext()) {
      iterator.next().invokeLater(runnable);
    } else {
      PaintQueueUtil.execute(runnable);
    }
  }

  /**
   * Passes the given <code>Runnable</code>, run while holding the layer's locks, to
   * <code>invokeAndWait</code> of the first paint queue. When no paint queue is set, the
   * runnable is run right away on the calling thread, without taking the locks.
   */
  @Override
  public void invokeAndWait(final Runnable aRunnable) throws InterruptedException {
    SynchronizedRunnable runnable = new SynchronizedRunnable(this, aRunnable);
    Iterator<AsyncPainter> iterator = paintQueues.values().iterator();
    if (iterator.hasNext()) {
      iterator.next().invokeAndWait(runnable);
    } else {
      // This runs the unwrapped runnable, so unlike the other paths it runs without the layer and
      // label-state locks.
      aRunnable.run();
    }
  }


  @Override
  public void addPaintStateListener(PaintStateListener aListener) {
    stateListeners.add(aListener);
  }

  @Override
  public void removePaintStateListener(PaintStateListener aListener) {
    stateListeners.remove(aListener);
  }

}
