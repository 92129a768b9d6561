package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.internal.view.LayerController;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.View3;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.MultiViewPaintQueue;
import com.luciad.view.gxy.asynchronous.PaintableLayer;
import com.luciad.internal.view.gxy.layerstate.AsyncPaintSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * A layer controller which assigns paint queues, wrapped per view, to the paintable layers of its view.
 */
abstract class PaintBlockStore extends LayerController {

  // listener which rejects paint queue changes on the managed layers
  private PaintQueueChangeListener changeListener = new PaintQueueChangeListener(this);

  //Remembers the paint queue assigned to each layer
  private Map<PaintableLayer, AsyncPainter> queueByLayer = new HashMap<PaintableLayer, AsyncPainter>();

  @Override
  protected boolean canManageLayer(ILcdLayer aLayer) {
    // Only paintable layers that have no queue for this view yet are taken over. A layer already
    // holding a queue for this view keeps it.
    if (aLayer instanceof PaintableLayer) {
      PaintableLayer paintableLayer = (PaintableLayer) aLayer;

      // A queue assigned but not yet flushed counts as present, so the layer is not claimed twice.
      AsyncPainter currentPaintQueue = currentPaintQueueOf(paintableLayer);
      return currentPaintQueue == null;
    }
    return false;
  }

  @Override
  protected ILcdLayered createLayered(View3 aView) {
    if (AsyncPaintSupport.consumePending()) {
      // With a pending filter, the view's layers are seen through a FilteredLayerModel. Otherwise
      // the view itself must be the Layered.
      return new FilteredLayerModel((ILcdGXYView) aView, AsyncPaintSupport.createFilter());
    }
    return (ILcdLayered) aView;
  }

  @Override
  protected int toLayeredIndex(int aIndex) {
    // Indices are translated into the filtered model's index space when a filter is in use.
    return getLayered() instanceof FilteredLayerModel
           ? ((FilteredLayerModel) getLayered()).previousVisibleIndex(aIndex)
           : aIndex;
  }

  protected AsyncPainter wrapInViewQueue(AsyncPainter aPaintQueue) {
    return new ViewPaintQueue((ILcdGXYView) getView(), aPaintQueue);
  }

  @Override
  protected boolean isLayerPainting(ILcdLayer aLayer) {
    return ((PaintableLayer) aLayer).isPainting();
  }

  @Override
  protected void flushPaintQueues() {
    // The listener rejects queue changes it does not expect, so it is switched off while stored
    // queues are set. The previous state is restored afterwards instead of forcing it back on.
    boolean oldActive = setChangeListenerActive(false);

    //Set all remembered queues in their layers
    for (Map.Entry<PaintableLayer, AsyncPainter> entry : queueByLayer.entrySet()) {
      AsyncPainter queue = entry.getValue();
      PaintableLayer layer = entry.getKey();
      // applyPaintQueue re-puts the same keys. Replacing the value of an existing HashMap key is
      // not a structural change, so this iteration stays valid.
      applyPaintQueue(queue, layer, true);
    }
    queueByLayer.clear();
    setChangeListenerActive(oldActive);
  }

  @Override
  protected void insertLayer(ILcdLayer layer, boolean added) {
    super.insertLayer(layer, added);
    if (added) {
      // add the PaintQueueChangeListener
      layer.addPropertyChangeListener(changeListener);
    }
  }

  @Override
  protected void removeLayer(ILcdLayer layer) {
    super.removeLayer(layer);
    // remove the PaintQueueChangeListener
    layer.removePropertyChangeListener(changeListener);
  }

  @Override
  protected int getPaintedLayerCount() {
    if (getLayered() instanceof ILcdGXYView) {
      // Capped at the layer count so the painted count never exceeds the number of layers.
      return Math.min(((ILcdGXYView) getLayered()).getPaintCount(), getLayered().getLayerCount());
    } else if (getLayered() instanceof FilteredLayerModel) {
      return Math.min(((FilteredLayerModel) getLayered()).getVisibleLayerCount(), getLayered().getLayerCount());
    } else {
      return 0;
    }
  }

  /**
   * With aShouldSetInLayer false, the queue is only remembered until flushPaintQueues sets it.
   * When the layer holds a queue of some other type, nothing is set or remembered.
   */
  protected void applyPaintQueue(AsyncPainter aPaintQueue, PaintableLayer aLayer, boolean aShouldSetInLayer) {
    if (aShouldSetInLayer) {
      AsyncPainter current = aLayer.getPainter();

      if (current instanceof ViewPaintQueue) {
        if (((ViewPaintQueue) current).getGXYView() != getView()) {
          // a null queue is not combined with the queue of the other view
          if (aPaintQueue != null) {
            // The layer's queue belongs to another view, so both views' queues are kept side by
            // side.
            MultiViewPaintQueue multiPaintQueue = new MultiViewPaintQueue(aLayer);
            multiPaintQueue.setPaintQueue(((ILcdGXYView) getView()), aPaintQueue);
            multiPaintQueue.setPaintQueue(((ViewPaintQueue) current).getGXYView(), current);
            aLayer.setPainter(multiPaintQueue);
          }
        } else if (current != aPaintQueue) {
          aLayer.setPainter(aPaintQueue);
        }
        queueByLayer.put(aLayer, aPaintQueue);
      } else if (current instanceof MultiViewPaintQueue) {
        Map<ILcdGXYView, AsyncPainter> queueByView = ((MultiViewPaintQueue) current).getPaintQueues();

        // Rebuilt from scratch: every other view's non-null queue is copied, then this view's
        // entry is replaced or dropped.
        MultiViewPaintQueue multiQueue = new MultiViewPaintQueue(aLayer);

        for (ILcdGXYView view : queueByView.keySet()) {
          if (view != getView()) {
            AsyncPainter viewQueue = queueByView.get(view);
            if (viewQueue != null) {
              multiQueue.setPaintQueue(view, viewQueue);
            }
          }
        }

        if (aPaintQueue != null) {
          multiQueue.setPaintQueue((ILcdGXYView) getView(), aPaintQueue);
        }

        // With only one view left, the layer gets that queue directly instead of a one-entry
        // multi-view queue.
        if (multiQueue.getPaintQueues().size() == 1) {
          Map.Entry<ILcdGXYView, AsyncPainter> entry = (Map.Entry<ILcdGXYView, AsyncPainter>) multiQueue.getPaintQueues().entrySet().iterator().next();
          aLayer.setPainter(entry.getValue());
        } else {
          aLayer.setPainter(multiQueue);
        }

        queueByLayer.put(aLayer, aPaintQueue);
      } else if (current == null) {
        aLayer.setPainter(aPaintQueue);
        queueByLayer.put(aLayer, aPaintQueue);
      }
    } else {
      queueByLayer.put(aLayer, aPaintQueue);
    }
  }

  @Override
  protected boolean setChangeListenerActive(boolean value) {
    boolean oldValue = changeListener.isActive();
    changeListener.setActive(value);
    return oldValue;
  }

  /**
   * Returns the unwrapped queue this layer uses for this view. It returns null when the layer's
   * queue is bound to another view only.
   */
  private AsyncPainter currentPaintQueueOf(PaintableLayer aLayer) {
    AsyncPainter currentPaintQueue;
    if (queueByLayer.containsKey(aLayer)) {
      currentPaintQueue = queueByLayer.get(aLayer);
    } else {
      currentPaintQueue = aLayer.getPainter();
    }

    if (currentPaintQueue instanceof MultiViewPaintQueue) {
      currentPaintQueue = ((MultiViewPaintQueue) currentPaintQueue).getPaintQueue((ILcdGXYView) getView());
    }
    if (currentPaintQueue instanceof ViewPaintQueue) {
      return ((ViewPaintQueue) currentPaintQueue).getGXYView() == getView() ? ((ViewPaintQueue) currentPaintQueue).getWrappedQueue() : null;
    }
    return currentPaintQueue;
  }

  @Override
  protected void setLayerQueue(Object queue, ILcdLayer layer, boolean flag) {
    applyPaintQueue((AsyncPainter) queue, (PaintableLayer) layer, flag);
  }

  @Override
  protected Object wrapQueue(Object queue) {
    return wrapInViewQueue((AsyncPainter) queue);
  }
}
