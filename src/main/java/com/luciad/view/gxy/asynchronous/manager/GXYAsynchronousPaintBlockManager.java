package com.luciad.view.gxy.asynchronous.manager;

import com.luciad.internal.view.ALinPaintBlockManager;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousPaintQueueManager;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousMultiPaintQueue;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousPaintEvent;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>Manages the paint blocks of the asynchronous layers of a GXY view.</p>
 * <p>This manager has several responsibilities:
 * <p>1) Getting/setting the {@link ILcdGXYAsynchronousPaintQueue} of the managed layers. </p>
 * <p>2) Keeping track of the paint blocks</p>
 * <p>3) Listening for external changes</p>
 */
abstract class GXYAsynchronousPaintBlockManager extends ALinPaintBlockManager {

  /**
   * Reacts only to changes of the "GXYAsynchronousPaintQueue" property on managed layers, and only
   * while it is active.
   */
  private ExternalChangeListener externalChangeListener = new ExternalChangeListener();
  /**
   * Holds the queues waiting to be applied: each layer wrapper maps to the delegate queue it
   * should run for this view. The map is emptied once setNonImmediateSharedResources has applied
   * them.
   */
  private Map<ILcdGXYAsynchronousLayerWrapper, ILcdGXYAsynchronousPaintQueue> sharedPaintQueues = new HashMap<ILcdGXYAsynchronousLayerWrapper, ILcdGXYAsynchronousPaintQueue>();

  /**
   * A wrapper only counts as free when no queue is attached for this view, counting pending ones.
   * A queue bound to another view does not make it invalid.
   */
  protected boolean isValidAsynchronousLayer(ILcdLayer aLayer) {
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) aLayer;
      ILcdGXYAsynchronousPaintQueue paintQueue = findPaintQueue(wrapper);
      //a layer that already has a paint queue attached for this view is not valid
      return paintQueue == null;
    }
    return false;
  }

  /**
   * With empty nodes ignored, the manager sees a filtered layered, so indices and counts skip the
   * rejected layers. Otherwise it uses the view itself.
   */
  protected ILcdLayered retrieveLayered(ILcdView aView) {
    if (TLinGXYAsynchronousPaintQueueManager.isIgnoreEmptyNodes()) {
      return new FilteredGXYLayered((ILcdGXYView) aView, TLinGXYAsynchronousPaintQueueManager.createFilter());
    } else {
      return (ILcdLayered) aView;
    }
  }

  @Override
  /**
   * When empty nodes are filtered out, the number of background layers
   * is converted by the FilteredGXYLayered.
   * Otherwise, the aNumberOfBackgroundLayers
   * is used directly.
   */
  protected int convertNumberOfBackgroundLayers(int aNumberOfBackgroundLayers) {
    // Only a filtered layered needs conversion, because its indices differ from the view's when
    // layers are ignored.
    return getLayered() instanceof FilteredGXYLayered ? ((FilteredGXYLayered) getLayered()).convertNumberOfBackgroundLayers(aNumberOfBackgroundLayers) : aNumberOfBackgroundLayers;
  }

  protected ILcdGXYAsynchronousPaintQueue wrapPaintQueue(ILcdGXYAsynchronousPaintQueue aQueue) {
    // Tags the queue with this view, so setPaintQueue and findPaintQueue can tell this view's
    // queue apart from other views' queues.
    return new ViewBoundPaintQueue((ILcdGXYView) getView(), aQueue);
  }

  protected boolean isAsynchronousBehaviorEnabled(ILcdLayer aLayer) {
    return ((ILcdGXYAsynchronousLayerWrapper) aLayer).isAsynchronous();
  }

  /**
   * Listening is switched off first. Otherwise the queue changes made here would raise the
   * external change listener's UnsupportedOperationException.
   */
  protected void setNonImmediateSharedResources() {
    // Set the pending shared paint queues for all managed layers immediately.

    // disable listening for external changes while setting the paint queues
    boolean active = setListenForExternalChanges(false);

    Set<Map.Entry<ILcdGXYAsynchronousLayerWrapper, ILcdGXYAsynchronousPaintQueue>> set = sharedPaintQueues.entrySet();
    for (Map.Entry<ILcdGXYAsynchronousLayerWrapper, ILcdGXYAsynchronousPaintQueue> entry : set) {
      // Each call passes aImmediate true, which puts the entry back into sharedPaintQueues. It
      // replaces the value of an existing key during iteration, so no entry is added or removed.
      setPaintQueue(entry.getValue(), entry.getKey(), true);
    }
    // Clearing after the loop drops those re-registrations, so no layer stays pending.
    sharedPaintQueues.clear();

    // restore listening state
    setListenForExternalChanges(active);
  }

  @Override
  protected void initLayer(ILcdLayer aLayer, boolean aAsynchronousLayerToManage) {
    super.initLayer(aLayer, aAsynchronousLayerToManage);

    if (aAsynchronousLayerToManage) {
      // Only managed asynchronous layers are watched. Removal in cleanupLayer is unconditional,
      // which also covers layers that never got the listener.
      aLayer.addPropertyChangeListener(externalChangeListener);
    }
  }

  @Override
  protected void cleanupLayer(ILcdLayer aLayer) {
    super.cleanupLayer(aLayer);

    aLayer.removePropertyChangeListener(externalChangeListener);
  }

  @Override
  protected int getNumberOfCachedBackgroundLayers() {
    // If ignoring empty nodes is enabled, we have to consider the cached background layers that are not filtered out.
    int backgroundLayers;

    if (getLayered() instanceof ILcdGXYView) {
      // Clamped to the layer count, because the view may report more cached background layers than
      // it has layers.
      backgroundLayers = Math.min(((ILcdGXYView) getLayered()).getNumberOfCachedBackgroundLayers(), getLayered().layerCount());
    } else if (getLayered() instanceof FilteredGXYLayered) {
      // The filtered count is also clamped to the visible layer count, for the same reason.
      backgroundLayers = Math.min(((FilteredGXYLayered) getLayered()).getNumberOfCachedBackgroundLayers(), getLayered().layerCount());
    } else {
      backgroundLayers = 0;
    }
    return backgroundLayers;
  }

  /**
   * When aImmediate is false, the queue is only recorded as pending. When true, it is installed on
   * the wrapper in one of three ways: bound to another view, so merge both into a multi queue;
   * already a multi queue, so rebuild it; or none, so set it directly. An old queue of any other
   * type is left unchanged and not recorded.
   */
  protected void setPaintQueue(ILcdGXYAsynchronousPaintQueue aPaintQueue, ILcdGXYAsynchronousLayerWrapper aAsynchronousLayerWrapper, boolean aImmediate) {
    if (aImmediate) {
      ILcdGXYAsynchronousPaintQueue oldPaintQueue = aAsynchronousLayerWrapper.getGXYAsynchronousPaintQueue();
      if (oldPaintQueue instanceof ViewBoundPaintQueue) {
        if (((ViewBoundPaintQueue) oldPaintQueue).getGXYView() != getView()) {
          // A null queue for another view's layer changes nothing, and only the null is recorded.
          if (aPaintQueue != null) {
            //there's already a paint queue attached for another view,
            //combine both queues so that the layer is painted in both views
            TLcdGXYAsynchronousMultiPaintQueue multiPaintQueue = new TLcdGXYAsynchronousMultiPaintQueue(aAsynchronousLayerWrapper);
            multiPaintQueue.setGXYAsynchronousPaintQueue((ILcdGXYView) getView(), aPaintQueue);//assign our own paint queue for the current view
            multiPaintQueue.setGXYAsynchronousPaintQueue(((ViewBoundPaintQueue) oldPaintQueue).getGXYView(), oldPaintQueue);//tie the previous paint queue to the view
            aAsynchronousLayerWrapper.setGXYAsynchronousPaintQueue(multiPaintQueue);
          }
        } else if (oldPaintQueue != aPaintQueue) {
          //the oldPaintQueue was bound to the current view, just put our new paint queue in its place
          aAsynchronousLayerWrapper.setGXYAsynchronousPaintQueue(aPaintQueue);
        }
        // At this point, the aPaintQueue ought to be set and we can register it.
        sharedPaintQueues.put(aAsynchronousLayerWrapper, aPaintQueue);
      } else if (oldPaintQueue instanceof TLcdGXYAsynchronousMultiPaintQueue) {
        Map<ILcdGXYView, ILcdGXYAsynchronousPaintQueue> gxyAsynchronousPainters = ((TLcdGXYAsynchronousMultiPaintQueue) oldPaintQueue).getGXYAsynchronousPaintQueues();
        // A fresh multi queue is built rather than changing the old one. It copies every other
        // view's queue and drops this view's previous entry.
        TLcdGXYAsynchronousMultiPaintQueue multiPaintQueue = new TLcdGXYAsynchronousMultiPaintQueue(aAsynchronousLayerWrapper);
        Set<ILcdGXYView> viewSet = gxyAsynchronousPainters.keySet();
        for (ILcdGXYView view : viewSet) {
          if (view == getView()) {
            continue;
          } else {
            ILcdGXYAsynchronousPaintQueue painter = gxyAsynchronousPainters.get(view);
            if (painter != null) {
              multiPaintQueue.setGXYAsynchronousPaintQueue(view, painter);
            }
          }
        }
        // A null aPaintQueue removes this view from the layer's queues.
        if (aPaintQueue != null) {
          multiPaintQueue.setGXYAsynchronousPaintQueue((ILcdGXYView) getView(), aPaintQueue);//assign our own paint queue for the current view
        }
        //check if there is only one GXYView left, then just assign the paint queue for that view and avoid using a multiPainter
        if (multiPaintQueue.getGXYAsynchronousPaintQueues().size() == 1) {
          ILcdGXYAsynchronousPaintQueue uniqueGXYAsynchronousPaintQueue = multiPaintQueue.getGXYAsynchronousPaintQueues().entrySet().iterator().next().getValue();
          aAsynchronousLayerWrapper.setGXYAsynchronousPaintQueue(uniqueGXYAsynchronousPaintQueue);
        } else {
          aAsynchronousLayerWrapper.setGXYAsynchronousPaintQueue(multiPaintQueue);
        }
        // At this point, the aPaintQueue ought to be set and we can register it.
        sharedPaintQueues.put(aAsynchronousLayerWrapper, aPaintQueue);
      } else if (oldPaintQueue == null) {
        aAsynchronousLayerWrapper.setGXYAsynchronousPaintQueue(aPaintQueue);
        // At this point, the aPaintQueue ought to be set and we can register it.
        sharedPaintQueues.put(aAsynchronousLayerWrapper, aPaintQueue);
      }
    } else {
      sharedPaintQueues.put(aAsynchronousLayerWrapper, aPaintQueue);
    }
  }

  /**
   * Returns the old state so callers can restore it after nesting, as
   * setNonImmediateSharedResources does.
   */
  protected boolean setListenForExternalChanges(boolean aEnabled) {
    boolean previousState = externalChangeListener.isActive();
    externalChangeListener.setActive(aEnabled);
    return previousState;
  }

  private ILcdGXYAsynchronousPaintQueue findPaintQueue(ILcdGXYAsynchronousLayerWrapper aAsynchronousLayerWrapper) {
    // get the pending paint queue, or else the one of the given layer wrapper
    ILcdGXYAsynchronousPaintQueue paintQueue = sharedPaintQueues.containsKey(aAsynchronousLayerWrapper) ? sharedPaintQueues.get(aAsynchronousLayerWrapper) : aAsynchronousLayerWrapper.getGXYAsynchronousPaintQueue();
    if (paintQueue instanceof TLcdGXYAsynchronousMultiPaintQueue) {
      paintQueue = ((TLcdGXYAsynchronousMultiPaintQueue) paintQueue).getGXYAsynchronousPaintQueue((ILcdGXYView) getView());
    }
    if (paintQueue instanceof ViewBoundPaintQueue) {
      // A queue bound to another view does not count for this view, so the result is null.
      return ((ViewBoundPaintQueue) paintQueue).getGXYView() == getView() ? ((ViewBoundPaintQueue) paintQueue).getDelegateQueue() : null;
    }
    return paintQueue;
  }

  protected void setSharedResource(Object aResource, ILcdLayer aLayer, boolean aImmediate) {
    setPaintQueue((ILcdGXYAsynchronousPaintQueue) aResource, (ILcdGXYAsynchronousLayerWrapper) aLayer, aImmediate);
  }

  protected Object wrapSharedResource(Object aResource) {
    return wrapPaintQueue((ILcdGXYAsynchronousPaintQueue) aResource);
  }

  /**
   * Forwards all work to the delegate but presents itself as the event source, so the owning view
   * can be recovered from the installed queue.
   */
  static class ViewBoundPaintQueue implements ILcdGXYAsynchronousPaintQueue {

    private ILcdGXYView view;
    private ILcdGXYAsynchronousPaintQueue delegateQueue;
    private CopyOnWriteArrayList<ILcdGXYAsynchronousPaintListener> paintListeners = new CopyOnWriteArrayList<ILcdGXYAsynchronousPaintListener>();

    private ViewBoundPaintQueue(ILcdGXYView aView, ILcdGXYAsynchronousPaintQueue aDelegateQueue) {
      view = aView;
      delegateQueue = aDelegateQueue;
      // The delegate never loses this listener. Each wrapper therefore stays registered on its
      // delegate for as long as the delegate lives.
      delegateQueue.addGXYAsynchronousPaintListener(new ILcdGXYAsynchronousPaintListener() {
        public void asynchronousPaintStateChanged(TLcdGXYAsynchronousPaintEvent aEvent) {
          // Rebuilt with this wrapper as the source, so listeners see the queue that is actually
          // installed on the layer.
          TLcdGXYAsynchronousPaintEvent event = new TLcdGXYAsynchronousPaintEvent(ViewBoundPaintQueue.this, aEvent.getState(), aEvent.getLayer(), aEvent.getGXYView());
          for (ILcdGXYAsynchronousPaintListener listener : paintListeners) {
            listener.asynchronousPaintStateChanged(event);
          }
        }
      });
    }

    public ILcdGXYView getGXYView() {
      return view;
    }

    public ILcdGXYAsynchronousPaintQueue getDelegateQueue() {
      return delegateQueue;
    }

    public void paint(Graphics aGraphics, ILcdGXYAsynchronousLayerWrapper aAsynchronousLayerWrapper, int aCount, ILcdGXYView aView) {
      delegateQueue.paint(aGraphics, aAsynchronousLayerWrapper, aCount, aView);
    }

    public ILcdGXYView getGXYAsynchronousView(ILcdGXYAsynchronousLayerWrapper aAsynchronousLayerWrapper, int aCount, ILcdGXYView aView) {
      return delegateQueue.getGXYAsynchronousView(aAsynchronousLayerWrapper, aCount, aView);
    }

    public void reset() throws InterruptedException {
      delegateQueue.reset();
    }

    public boolean isEmpty() {
      return delegateQueue.isEmpty();
    }

    public void invokeLater(Runnable aRunnable) {
      delegateQueue.invokeLater(aRunnable);
    }

    public void invokeLaterInEDT(Runnable aRunnable) {
      delegateQueue.invokeLaterInEDT(aRunnable);
    }

    public void invokeAndWait(Runnable aRunnable) throws InterruptedException {
      delegateQueue.invokeAndWait(aRunnable);
    }

    public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
      paintListeners.add(aListener);
    }

    public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
      paintListeners.remove(aListener);
    }

    public String toString() {
      StringBuilder result = new StringBuilder();
      result.append(getClass().getSimpleName()).append(":");
      if (delegateQueue != null) {
        result.append(delegateQueue.toString());
      }

      return result.toString();
    }
  }

  private class ExternalChangeListener implements PropertyChangeListener {
    private boolean active = true;

    public void setActive(boolean aActive) {
      active = aActive;
    }

    public boolean isActive() {
      return active;
    }

    /**
     * Rejects queue changes made by others on a managed layer that has a shared resource. The
     * manager's own changes pass only because it switches this listener off first.
     */
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      // Immediately detect if someone has changed a
      // paintBlockResource (through the public interface).
      if (active) {
        ILcdLayer layer = (ILcdLayer) aPropertyChangeEvent.getSource();
        if ("GXYAsynchronousPaintQueue".equals(aPropertyChangeEvent.getPropertyName())) {
          PaintBlock paintBlock = getPaintBlock(layer);
          if (paintBlock != null) {
            Object sharedResource = paintBlock.getSharedResource();
            if (sharedResource != null) {
              boolean shouldFail = true;
              if (aPropertyChangeEvent.getNewValue() instanceof TLcdGXYAsynchronousMultiPaintQueue) {
                // New resource is multi queue; its queue for this view
                // must be the shared resource of the paint block.
                TLcdGXYAsynchronousMultiPaintQueue multiQueue = (TLcdGXYAsynchronousMultiPaintQueue) aPropertyChangeEvent.getNewValue();
                // The multi queue's entry for this view may be wrapped, so it is unwrapped before
                // being compared with the paint block's resource.
                ILcdGXYAsynchronousPaintQueue queue = multiQueue.getGXYAsynchronousPaintQueue((ILcdGXYView) getView());
                if (queue instanceof ViewBoundPaintQueue) {
                  queue = ((ViewBoundPaintQueue) queue).getDelegateQueue();
                }
                // Any other new value, including null, keeps shouldFail true and is rejected.
                shouldFail = paintBlock == null || queue != paintBlock.getSharedResource();
              } else if (aPropertyChangeEvent.getNewValue() instanceof ViewBoundPaintQueue) {
                // New resource is a view-bound queue, so make sure that the resource that manages
                // this particular layer is used for this paint block.
                ViewBoundPaintQueue paintBlockResource = (ViewBoundPaintQueue) aPropertyChangeEvent.getNewValue();
                shouldFail = paintBlockResource != paintBlock.getPublicPaintBlockResource();
              }

              if (shouldFail) {
                // throw exception immediately - this change is not supported
                throw new UnsupportedOperationException("It is not allowed to manually change the PaintQueue of a layer managed by an ALcdGXYAsynchronousPaintQueueManager");
              }
            }
          }
        }
      }
    }
  }
}
