/*
 * Acts as an offscreen view for asynchronous painting. It draws into the image of its asynchronous
 * paint buffer and forwards invalidations and repaints to the synchronous view through that view's
 * paint thread. Its layer list is a copy of the synchronous view's list, filled by
 * ensureLayerSynchronization. Later layer changes arrive as queued events through a weakly held
 * listener. checkLayers replays that queue, so the copy only changes when reset runs or a view
 * state is applied. Layer edits made on this view itself are refused with an exception.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An asynchronous view is similar to an offscreen view
 * but it only implements part of its functionality.
 * Specifically, it does not support layer modifications.
 * Invalidation and repaint calls are delayed to the main synchronous view.
 */
public class TLinGXYAsynchronousView extends TLcdGXYViewBufferedImage {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinGXYAsynchronousView.class.getName());
  private final ILcdGXYView synchronousView;
  private final TLinGXYAsynchronousPaintBuffer asynchronousBuffer;

  // Copy of the layer list of the synchronous view.
  // Layer additions, removals and moves on the synchronous view are cached
  // and only applied to this list in checkLayers().
  private List<ILcdLayer> fLayers;
  /**
   * Layer events from the synchronous view wait here until checkLayers runs. Access goes through
   * this view's monitor in addLayeredEvent and checkLayers.
   */
  private final List<TLcdLayeredEvent> layeredEvents = new ArrayList<TLcdLayeredEvent>();

  public TLinGXYAsynchronousView(ILcdGXYView aSynchronousView, TLinGXYAsynchronousPaintBuffer aAsynchronousBuffer) {
    synchronousView = aSynchronousView;
    asynchronousBuffer = aAsynchronousBuffer;
    setAutoUpdate(false);
  }

  /**
   * Until this runs, layerCount is 0, layers is empty, and getLayer and indexOf throw. Later calls
   * do nothing, so the listener is registered once.
   */
  public void ensureLayerSynchronization() {
    // the list is only initialized once
    if (fLayers == null) {
      // store current layer list of synchronous view
      fLayers = new ArrayList<ILcdLayer>(synchronousView.layerCount());
      for (int i = 0; i < synchronousView.layerCount(); i++) {
        fLayers.add(synchronousView.getLayer(i));
      }

      // we add a layered listener on the synchronous view which intercepts changes and caches them
      // so the asynchronous view knows when to add or remove layers from its own list
      synchronousView.addLayeredListener(new WeakLayeredListener(this));
    }
  }

  public ILcdGXYView getSynchronousView() {
    return synchronousView;
  }

  /**
   * Both the image and the graphics come from the asynchronous buffer. getGraphics opens a new
   * Graphics on that image on each call.
   */
  public Image getImage() {
    return asynchronousBuffer.getImage();
  }

  public Graphics getGraphics() {
    return asynchronousBuffer.getImage().getGraphics();
  }

  /**
   * Here reset only replays the queued layer events.
   */
  public void reset() {
    checkLayers();
  }


  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return synchronousView.getPaintExceptionHandler();
  }

  /**
   * Every layer edit throws, since the list may change only by replaying the synchronous view's
   * events.
   */
  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  public void removeAllLayers() {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  public void removeLayer(ILcdLayer aLayer) {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  /**
   * Reads the copied list, not the synchronous view, so counts and indices match what was last
   * replayed.
   */
  public int layerCount() {
    return fLayers == null ? 0 : fLayers.size();
  }

  public Enumeration layers() {
    return fLayers == null ? Collections.enumeration(Collections.emptyList()) : Collections.enumeration(fLayers);
  }

  public Enumeration layersBackwards() {
    return null;
  }

  /**
   * Before synchronization any index throws. Afterwards an out-of-range index gets the list's own
   * IndexOutOfBoundsException.
   */
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    if (fLayers == null) {
      throw new ArrayIndexOutOfBoundsException(aIndex);
    }
    return fLayers.get(aIndex);
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return null;
  }

  /**
   * Throws only before synchronization. Afterwards a missing layer gives -1 instead of an
   * exception.
   */
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    if (fLayers == null) {
      throw new NoSuchElementException();
    }
    return fLayers.indexOf(aLayer);
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    return fLayers != null && fLayers.contains(aLayer);
  }

  /**
   * The repaint flag is ignored: on its paint thread, the synchronous view's own auto-update
   * setting decides whether to repaint. The call returns before the invalidation happens.
   */
  public void invalidate(boolean aRepaintIgnored, final Object aSource, final String aMessage) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      public void run() {
        synchronousView.invalidate(synchronousView.isAutoUpdate(), aSource, aMessage);
      }
    });
  }

  /**
   * Only logs a warning and does no invalidation. The non-waiting form is the one that acts.
   */
  public void invalidateAndWait(boolean aRepaint, Object aSource, String aMessage) {
    sLogger.warn("invalidateAndWait method not supported for asynchronous painting.");
  }

  /**
   * The clip and flags are captured and applied later on the synchronous view's paint thread.
   */
  public void invalidateRegion(final Rectangle aClip, final boolean aRepaint, final Object aSource, final String aMessage) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      public void run() {
        synchronousView.invalidateRegion(aClip, aRepaint, aSource, aMessage);
      }
    });
  }

  public void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    sLogger.warn("invalidateRegionAndWait method not supported for asynchronous painting.");
  }

  /**
   * A wrapper layer is invalidated directly on the synchronous view. A plain layer is matched to
   * the wrappers around it instead.
   */
  public void invalidateGXYLayer(final ILcdGXYLayer aGXYLayer, final boolean aRepaint, final Object aSource, final String aMessage) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      public void run() {
        if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
          synchronousView.invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
        } else {
          // Scans the top-level layers when the task runs, matching by identity. Every wrapper
          // around the layer is invalidated, and if none matches nothing happens.
          for (int i = 0; i < synchronousView.layerCount(); i++) {
            ILcdGXYLayer layer = (ILcdGXYLayer) synchronousView.getLayer(i);
            if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
              if (((ILcdGXYAsynchronousLayerWrapper) layer).getGXYLayer() == aGXYLayer) {
                synchronousView.invalidateGXYLayer(layer, aRepaint, aSource, aMessage);
              }
            }
          }
        }
      }
    });
  }

  public void invalidateGXYLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    sLogger.warn("invalidateGXYLayerAndWait method not supported for asynchronous painting.");
  }

  public void invalidateSelection(final boolean aRepaint, final Object aSource, final String aMessage) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      public void run() {
        synchronousView.invalidateSelection(aRepaint, aSource, aMessage);
      }
    });
  }

  public void invalidateSelectionAndWait(final boolean aRepaint, final Object aSource, final String aMessage) {
    sLogger.warn("invalidateSelectionAndWait method not supported for asynchronous painting.");
  }

  public void invalidateRegionSelection(final Rectangle aClip, final boolean aRepaint, final Object aSource, final String aMessage) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      public void run() {
        synchronousView.invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
      }
    });
  }

  public void invalidateRegionSelectionAndWait(final Rectangle aClip, final boolean aRepaint, final Object aSource, final String aMessage) {
    sLogger.warn("invalidateRegionSelectionAndWait method not supported for asynchronous painting.");
  }

  public void repaint() {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      public void run() {
        synchronousView.repaint();
      }
    });
  }

  /**
   * Called by the listener on whichever thread fires the event. It is synchronized with
   * checkLayers so the queue does not change during a replay.
   */
  private synchronized void addLayeredEvent(TLcdLayeredEvent aMyLayeredEvent) {
    layeredEvents.add(aMyLayeredEvent);
  }

  /**
   * Replays the queued layer events in the order they arrived, then clears the queue. LAYER_ADDED
   * inserts at the new index, LAYER_REMOVED removes at the original index, and LAYER_MOVED moves a layer from the
   * original index to the new index. Applying them out of order would put layers at the wrong
   * indices. Throws if called before ensureLayerSynchronization, because fLayers is still null
   * then.
   */
  public synchronized void checkLayers() {
    // Events only queue after ensureLayerSynchronization has filled fLayers, because the listener
    // is created there after the list.
    for (TLcdLayeredEvent event : layeredEvents) {
      if (event.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        checkNewIndex(event);
        // Example: with list [A, B], LAYER_ADDED for C at new index 1 gives [A, C, B].
        fLayers.add(event.getNewIndex(), event.getLayer());
      }
      if (event.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        checkOriginalIndex(event);
        // The index is an int, so this removes by position, not by object. Removal events carry no
        // layer.
        fLayers.remove(event.getOriginalIndex());
      }
      if (event.getID() == TLcdLayeredEvent.LAYER_MOVED) {
        checkNewIndex(event);
        checkOriginalIndex(event);
        // Example: list [A, B, C], original index 0, new index 2. Removing index 0 leaves [B, C],
        // and inserting A at 2 gives [B, C, A].
        fLayers.add(event.getNewIndex(), fLayers.remove(event.getOriginalIndex()));
      }
    }
    // Cleared only after a full replay, so each event applies once. If a check throws, this line
    // is skipped and the whole queue stays.
    layeredEvents.clear();
  }

  /**
   * An index of -1 means the layered that fired the event did not fill it in. Replay cannot place
   * a layer without a real index.
   */
  private void checkNewIndex(TLcdLayeredEvent aEvent) {
    if (aEvent.getNewIndex() == -1) {
      throw new IllegalArgumentException("TLcdLayeredEvent.getNewIndex() returns -1, please update your ILcdLayered implementation to fill in this value when creating layered events.");
    }
  }

  private void checkOriginalIndex(TLcdLayeredEvent aEvent) {
    if (aEvent.getOriginalIndex() == -1) {
      throw new IllegalArgumentException("TLcdLayeredEvent.getOriginalIndex() returns -1, please update your ILcdLayered implementation to fill in this value when creating layered events.");
    }
  }

  public TLinGXYAsynchronousPaintBuffer getAsynchronousBuffer() {
    return asynchronousBuffer;
  }


  /**
   * Holds the view only weakly, so being registered on the synchronous view does not keep the
   * asynchronous view reachable.
   */
  private static class WeakLayeredListener implements ILcdLayeredListener {

    private WeakReference<TLinGXYAsynchronousView> view;

    private WeakLayeredListener(TLinGXYAsynchronousView aAsynchronousView) {
      view = new WeakReference<TLinGXYAsynchronousView>(aAsynchronousView);
    }

    public void layeredStateChanged(TLcdLayeredEvent e) {
      TLinGXYAsynchronousView asyncView = view.get();
      // Once the view has been collected, the next event unregisters this listener from the
      // layered that fired it, and that event is dropped.
      if (asyncView == null) {
        e.getLayered().removeLayeredListener(this);
      } else {
        // Only LAYER_ADDED events keep their layer, because only an insertion needs the layer
        // object. Removals and moves are replayed by index alone.
        ILcdLayer lcdLayer = e.getID() == TLcdLayeredEvent.LAYER_ADDED ? e.getLayer() : null;
        // A new event is built instead of keeping the received one. It carries the ID and both
        // indices, plus the layer for additions only.
        asyncView.addLayeredEvent(new TLcdLayeredEvent(e.getLayered(), e.getID(), lcdLayer, e.getOriginalIndex(), e.getNewIndex()));
      }
    }
  }
}
