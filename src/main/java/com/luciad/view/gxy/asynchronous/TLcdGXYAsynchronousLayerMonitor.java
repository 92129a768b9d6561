package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * Monitors the asynchronous paint states of the layers in a GXY view.
 * </p>
 * <p>
 * For instances to work properly, the used layers must be wrapped by an
 * <code>ILcdGXYAsynchronousLayerWrapper</code> instance. The monitor listens
 * to the paint queues of those wrappers and relays their paint events to its
 * own listeners in the Paint Thread.
 * </p>
 */
public class TLcdGXYAsynchronousLayerMonitor {

  /**
   * The monitor is referenced only weakly by the listener below, so wrappers and queues that hold
   * it do not keep the monitor alive.
   */
  private final ILcdGXYView view;
  private CopyOnWriteArrayList<ILcdGXYAsynchronousPaintListener> paintListeners = new CopyOnWriteArrayList<>();  

  /**
   * Written from paint queue threads and read from any caller, so it is wrapped in a synchronized
   * set.
   */
  private final Set<ILcdGXYAsynchronousLayerWrapper> paintingLayers = Collections.synchronizedSet(new HashSet<ILcdGXYAsynchronousLayerWrapper>());
  /**
   * Mutated only in the Paint Thread, holding the wrapper layers this monitor has attached its
   * listener to.
   */
  private final Vector<ILcdGXYAsynchronousLayerWrapper> busyLayers = new Vector<>();

  private WeakMonitorListener monitorListener = new WeakMonitorListener(this);

  public TLcdGXYAsynchronousLayerMonitor(ILcdGXYView aView) {
    view = aView;
    view.addLayeredListener(new ILcdLayeredListener() {
      @Override
      public void layeredStateChanged(final TLcdLayeredEvent e) {

        // Layered events may arrive on any thread; hopping to the Paint Thread keeps busyLayers
        // changes in one thread.
        TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new Runnable() {
          @Override
          public void run() {
            //
            // All state is altered in the Paint Thread.
            //
            if (e.getID() == TLcdLayeredEvent.ALL_REMOVED) {
              // Detaches the property listener from every tracked wrapper and forgets them all.
              for (Object fAsynchronousLayer : busyLayers) {
                ILcdGXYLayer layer = (ILcdGXYLayer) fAsynchronousLayer;
                layer.removePropertyChangeListener(monitorListener);
              }
              busyLayers.clear();
            }
            if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
              ILcdLayer layer = e.getLayer();
              if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
                // Only layers that are wrappers were ever added, so other removed layers need no
                // cleanup.
                busyLayers.remove(layer);
                layer.removePropertyChangeListener(monitorListener);
              }
            }
            if (e.getID() == TLcdLayeredEvent.LAYER_ADDED) {
              ILcdLayer layer = e.getLayer();
              if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
                // A layer added twice lands twice in this Vector; the remove above drops only one
                // copy.
                busyLayers.add((ILcdGXYAsynchronousLayerWrapper) layer);
                final ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) layer;
                final ILcdGXYAsynchronousPaintQueue queue = wrapper.getGXYAsynchronousPaintQueue();
                if (queue != null) {
                  // The paint listener is swapped inside the queue's own invocation so it changes
                  // in step with the queue's work.
                  queue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                      // Removing before adding keeps one registration when the same layer is added
                      // again.
                      queue.removeGXYAsynchronousPaintListener(monitorListener);
                      queue.addGXYAsynchronousPaintListener(monitorListener);
                    }
                  });
                }
                // The property listener notices when the wrapper gets a different paint queue, so
                // the paint listener can follow it.
                layer.removePropertyChangeListener(monitorListener);
                layer.addPropertyChangeListener(monitorListener);
              }
            }
          }
        });
      }
    });
  }

  /**
   * @return the monitored GXY view.
   */
  public ILcdGXYView getGXYView() {
    return view;
  }

  /**
   * Indicates whether the given layer is currently painting in the current GXY
   * view.
   *
   * @param aGXYLayer a GXY layer of which the state is queried.
   * @return <code>true</code> if the given layer is painting in the current GXY
   *         view, <code>false</code> otherwise.
   */
  public boolean isGXYLayerPainting(final ILcdGXYLayer aGXYLayer) {
      // Filled from STARTED and FINISHED events for this view only, so a layer painting in another
      // view gives false.
      return paintingLayers.contains(aGXYLayer);
  }

  /**
   * @param aGXYLayer the GXY layer to check
   * @return true if the given layer currently has an active (i.e. non-empty) paint queue.
   */
  public boolean isGXYLayerBusy(ILcdGXYLayer aGXYLayer){
    if (!(aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper)){
      return false;
    }
    ILcdGXYAsynchronousLayerWrapper layer = (ILcdGXYAsynchronousLayerWrapper) aGXYLayer;
    // A wrapper with no queue counts as not busy.
    return layer.getGXYAsynchronousPaintQueue() != null && !layer.getGXYAsynchronousPaintQueue().isEmpty();
  }

  /**
   * Adds a paint listener. A paint listener will be notified when a
   * paint routine starts and finishes. Notifications are sent in the
   * Paint Thread.
   *
   * @param aListener a paint listener to add
   */
  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    paintListeners.add(aListener);
  }

  /**
   * Removes a paint listener.
   *
   * @param aListener a paint listener to be removed
   */
  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    paintListeners.remove(aListener);
  }

  /**
   * Each listener receives its own event instance whose source is this monitor, not the paint
   * queue.
   */
  private void notifyGXYAsynchronousPaintListeners(ILcdGXYAsynchronousLayerWrapper aLayer, int aState,
      ILcdGXYView aView) {
    for (ILcdGXYAsynchronousPaintListener listener : paintListeners) {
      listener.asynchronousPaintStateChanged(new TLcdGXYAsynchronousPaintEvent(this, aState, aLayer, aView));
    }
  }

  //Listener that references the monitor weakly.
  private static class WeakMonitorListener implements ILcdGXYAsynchronousPaintListener, PropertyChangeListener {
    private final WeakReference<TLcdGXYAsynchronousLayerMonitor> monitorRef;

    public WeakMonitorListener(TLcdGXYAsynchronousLayerMonitor aLayerMonitor) {
      this.monitorRef = new WeakReference<>(aLayerMonitor);
    }

    //Resolves whether the underlying layer monitor is still around
    //(is not reclaimed by the garbage collector). If not, this
    //listener is detached from the queue that sent the event.
    private TLcdGXYAsynchronousLayerMonitor resolveMonitor(TLcdGXYAsynchronousPaintEvent aEvent) {
      // Once the monitor is collected, the listener removes itself from the sending queue, so
      // stale listeners are shed on the next event.
      TLcdGXYAsynchronousLayerMonitor monitor = monitorRef.get();
      if (monitor == null) {
        // Assumes every paint event reaching this listener has a paint queue as its source; any
        // other source fails this cast.
        ILcdGXYAsynchronousPaintQueue queue = (ILcdGXYAsynchronousPaintQueue) aEvent.getSource();
        queue.removeGXYAsynchronousPaintListener(this);
      }
      return monitor;
    }

    @Override
    public void asynchronousPaintStateChanged(final TLcdGXYAsynchronousPaintEvent aEvent) {
      final TLcdGXYAsynchronousLayerMonitor monitor = resolveMonitor(aEvent);
      if (monitor == null) {
        return;
      }

      final ILcdGXYAsynchronousLayerWrapper layer = aEvent.getLayer();

      //Track which layers are painting in the monitored view.
      if (aEvent.getGXYView() == monitor.getGXYView()) {
        if (aEvent.getState() == TLcdGXYAsynchronousPaintEvent.STARTED) {
          monitor.paintingLayers.add(layer);
        } else if (aEvent.getState() == TLcdGXYAsynchronousPaintEvent.FINISHED) {
          monitor.paintingLayers.remove(layer);
        }
      }

      //Notify the listeners in the Paint Thread. The empty synchronized block
      //waits until no other thread holds the lock on the event.
      TLinThreadInvocationUtil.invokeLaterInPaintThread(monitor.view, new Runnable() {
        @Override
        public void run() {
          // Blocks until any thread holding the event's monitor lets go, so listeners are not told
          // before the sender is done with the event.
          synchronized (aEvent) {
          }
          monitor.notifyGXYAsynchronousPaintListeners(layer, aEvent.getState(), aEvent.getGXYView());
        }
      });
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      TLcdGXYAsynchronousLayerMonitor monitor = monitorRef.get();
      if (monitor == null) {
        // Mirrors resolveMonitor for property events: a collected monitor detaches from the
        // wrapper that fired.
        ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) evt.getSource();
        wrapper.removePropertyChangeListener(this);
        return;
      }
      // The property name is compared ignoring case.
      if ("GXYAsynchronousPaintQueue".equalsIgnoreCase(evt.getPropertyName())) {
        TLinThreadInvocationUtil.invokeLaterInPaintThread(monitor.view, new Runnable() {
          @Override
          public void run() {
            ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) evt.getSource();
            final ILcdGXYAsynchronousPaintQueue queue = wrapper.getGXYAsynchronousPaintQueue();
            if (queue != null) {
              queue.invokeLater(new Runnable() {
                @Override
                public void run() {
                  // Re-registers on the new queue; the old queue is not detached here and is shed
                  // only once the monitor is gone.
                  queue.removeGXYAsynchronousPaintListener(WeakMonitorListener.this);
                  queue.addGXYAsynchronousPaintListener(WeakMonitorListener.this);
                }
              });
            }
          }
        });
      }
    }
  }
}
