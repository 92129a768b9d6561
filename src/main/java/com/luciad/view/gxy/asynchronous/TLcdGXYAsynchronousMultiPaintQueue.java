package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paint queue implementation that relays all paint calls to other paint queues. This
 * allows a single <code>ILcdGXYAsynchronousLayerWrapper</code> instance to paint
 * in multiple views.
 */
public class TLcdGXYAsynchronousMultiPaintQueue implements ILcdGXYAsynchronousPaintQueue {

  /**
   * Views are weak keys, so a discarded view drops its queue without a call to
   * setGXYAsynchronousPaintQueue.
   */
  private final WeakHashMap<ILcdGXYView, ILcdGXYAsynchronousPaintQueue> queuesByView = new WeakHashMap<>();
  private final ILcdGXYAsynchronousLayerWrapper layerWrapper;
  private CopyOnWriteArrayList<ILcdGXYAsynchronousPaintListener> paintListeners = new CopyOnWriteArrayList<>();

  /**
   * Relays events from every contained queue; it holds this queue weakly so contained queues do
   * not keep it alive.
   */
  private ILcdGXYAsynchronousPaintListener relayListener;

  /**
   * Creates a new queue without any associated contained queues.
   * @param aWrapper the wrapper to use for asynchronous paint calls
   */
  public TLcdGXYAsynchronousMultiPaintQueue(ILcdGXYAsynchronousLayerWrapper aWrapper) {
    layerWrapper = aWrapper;
    relayListener = new PaintEventRelay(TLcdGXYAsynchronousMultiPaintQueue.this);
  }

  /**
   * @return the wrapper using this queue.
   */
  public ILcdGXYAsynchronousLayerWrapper getGXYAsynchronousLayerWrapper() {
    return layerWrapper;
  }

  /**
   * Returns the queue that is associated with the given view.
   * @param aGXYView the view to ask the queue for
   * @return the queue or <code>null</code>
   */
  public ILcdGXYAsynchronousPaintQueue getGXYAsynchronousPaintQueue(ILcdGXYView aGXYView) {
    return queuesByView.get(aGXYView);
  }

  /**
   * @return all queues associated with a view (referenced weakly)
   */
  public Map<ILcdGXYView, ILcdGXYAsynchronousPaintQueue> getGXYAsynchronousPaintQueues() {
    // A strong copy, so the returned views stay reachable while the caller holds the map.
    return new HashMap<>(queuesByView);
  }

  /**
   * Sets the queue for the given view.
   *
   * @param aGXYView the view to set the queue for.
   * @param aQueue the queue to associate with the given view, or <code>null</code> to remove the association
   */
  public void setGXYAsynchronousPaintQueue(ILcdGXYView aGXYView, ILcdGXYAsynchronousPaintQueue aQueue) {
    ILcdGXYAsynchronousPaintQueue oldQueue = queuesByView.get(aGXYView);
    if (oldQueue != null) {
      // The relay is detached before replacing, so a replaced queue stops forwarding events.
      oldQueue.removeGXYAsynchronousPaintListener(relayListener);
    }
    if (aQueue != null) {
      queuesByView.put(aGXYView, aQueue);
      aQueue.addGXYAsynchronousPaintListener(relayListener);
    } else {
      queuesByView.remove(aGXYView);
    }
  }

  @Override
  public void paint(Graphics aGraphics, ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode, ILcdGXYView aGXYView) {
    // An unknown view falls back to an arbitrary contained queue; only an empty map is an error.
    if (queuesByView.containsKey(aGXYView)) {
      queuesByView.get(aGXYView).paint(aGraphics, aWrapper, aMode, aGXYView);
    } else {
      if (queuesByView.isEmpty()) {
        throw new IllegalArgumentException("No paint queue available to execute paint call asynchronously.");
      }
      queuesByView.values().iterator().next().paint(aGraphics, aWrapper, aMode, aGXYView);
    }
  }

  /**
   * Delegates to the queue associated with the given view, or returns the given view if there is none.
   */
  @Override
  public ILcdGXYView getGXYAsynchronousView(ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode, ILcdGXYView aGXYView) {
    ILcdGXYAsynchronousPaintQueue queue = queuesByView.get(aGXYView);
    if (queue != null) {
      return queue.getGXYAsynchronousView(aWrapper, aMode, aGXYView);
    } else {
      return aGXYView;
    }
  }

  /**
   * Resets all contained queues.
   * @throws InterruptedException if interrupted while resetting a contained queue
   * @see ILcdGXYAsynchronousPaintQueue#reset()
   */
  @Override
  public void reset() throws InterruptedException {
    // Stops at the first queue that throws; later queues are not reset.
    for (ILcdGXYAsynchronousPaintQueue queue : queuesByView.values()) {
      queue.reset();
    }
  }

  /**
   * @return <code>true</code> if all contained queues are empty, <code>false</code> otherwise.
   * @see ILcdGXYAsynchronousPaintQueue#isEmpty()
   */
  @Override
  public boolean isEmpty() {
    for (ILcdGXYAsynchronousPaintQueue queue : queuesByView.values()) {
      if (!queue.isEmpty()) {
        return false;
      }
    }
    // With no contained queues, this counts as empty.
    return true;
  }

  /**
   * @see ILcdGXYAsynchronousPaintQueue#invokeLater(Runnable)
   */
  @Override
  public void invokeLater(Runnable aRunnable) {
    // Only the first queue in iteration order runs the task, so it runs once no matter how many
    // views exist.
    Runnable lockedRunnable = new LockedRunnable(aRunnable);
    Iterator<ILcdGXYAsynchronousPaintQueue> queues = queuesByView.values().iterator();
    if (queues.hasNext()) {
      queues.next().invokeLater(lockedRunnable);
    } else {
      // With no queues, the task is posted to the Swing thread while still holding the layer
      // locks.
      TLinThreadInvocationUtil.invokeLaterInSwingThread(lockedRunnable);
    }
  }

  /**
   * @see ILcdGXYAsynchronousPaintQueue#invokeLaterInEDT(Runnable)
   */
  @Override
  public void invokeLaterInEDT(Runnable aRunnable) {
    Runnable lockedRunnable = new LockedRunnable(aRunnable);
    Iterator<ILcdGXYAsynchronousPaintQueue> queues = queuesByView.values().iterator();
    if (queues.hasNext()) {
      queues.next().invokeLaterInEDT(lockedRunnable);
    } else {
      TLinThreadInvocationUtil.invokeLaterInSwingThread(lockedRunnable);
    }
  }

  /**
   * @see ILcdGXYAsynchronousPaintQueue#invokeAndWait(Runnable)
   */
  @Override
  public void invokeAndWait(Runnable aRunnable) throws InterruptedException {
    Runnable lockedRunnable = new LockedRunnable(aRunnable);
    Iterator<ILcdGXYAsynchronousPaintQueue> queues = queuesByView.values().iterator();
    if (queues.hasNext()) {
      queues.next().invokeAndWait(lockedRunnable);
    } else {
      // Unlike the other two, this fallback runs the raw task on the caller thread without taking
      // the locks.
      aRunnable.run();
    }
  }

  @Override
  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    paintListeners.add(aListener);
  }

  @Override
  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    paintListeners.remove(aListener);
  }

  //Runs the task while holding the locks on the wrapped layer and its change tracker.
  private class LockedRunnable implements Runnable {
    private final Runnable task;

    public LockedRunnable(Runnable aRunnable) {
      this.task = aRunnable;
    }

    @Override
    public void run() {
      // Locks the layer first, then the change tracker; other code taking both must use this order
      // to avoid deadlock.
      synchronized (layerWrapper.getGXYLayer()) {
        synchronized (layerWrapper.getAsynchronousGXYLayerChangeTracker()) {
          task.run();
        }
      }
    }
  }

  private static class PaintEventRelay implements ILcdGXYAsynchronousPaintListener {

    private WeakReference<TLcdGXYAsynchronousMultiPaintQueue> queueRef;

    private PaintEventRelay(TLcdGXYAsynchronousMultiPaintQueue aQueue) {
      queueRef = new WeakReference<>(aQueue);
    }

    @Override
    public void asynchronousPaintStateChanged(TLcdGXYAsynchronousPaintEvent aEvent) {
      TLcdGXYAsynchronousMultiPaintQueue queue = queueRef.get();
      if (queue != null) {
        if (aEvent.getLayer() == queue.layerWrapper) {
          // Only events about this queue's wrapper are forwarded, since contained queues may serve
          // other layers too.
          for (int i = 0; i < queue.paintListeners.size(); ++i) {
            ILcdGXYAsynchronousPaintListener paintListener = queue.paintListeners.get(i);
            paintListener.asynchronousPaintStateChanged(aEvent);
          }
        }
      } else {
        // After this queue is collected, the relay detaches itself from whichever queue sent the
        // event.
        Object source = aEvent.getSource();
        if (source instanceof ILcdGXYAsynchronousPaintQueue) {
          ((ILcdGXYAsynchronousPaintQueue) source).removeGXYAsynchronousPaintListener(this);
        }
      }
    }
  }
}
