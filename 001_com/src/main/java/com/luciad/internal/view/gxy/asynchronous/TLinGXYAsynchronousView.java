/*
 * Stands in for a synchronous GXY view during background painting: it draws into the image of an
 * asynchronous paint buffer, keeps its own copy of the synchronous view's layer list, and sends
 * invalidation and repaint requests back to the synchronous view on that view's paint thread. The
 * layer copy is taken once by ensureLayerSynchronization. After that, a weakly held listener
 * queues the synchronous view's layer changes as events, and they are applied only when
 * checkLayers runs, either through reset or when a view state is applied. Layer changes made
 * directly on this view are refused.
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
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An asynchronous view is a buffered version of a GXY view and contains an internal paint buffer on which painting is done.
 * <p/>
 * Asynchronous views contain a reference to a synchronous view and forward invalidation and repaint requests
 * to it on its paint thread.
 */
public class TLinGXYAsynchronousView extends TLcdGXYViewBufferedImage {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinGXYAsynchronousView.class.getName());

  /**
   * The view that receives the forwarded invalidation, repaint and paint exception handling.
   */
  private final ILcdGXYView synchronousView;
  private final TLinGXYAsynchronousPaintBuffer asynchronousBuffer;
  /**
   * Layer events from the synchronous view that have not yet been applied to fLayers; guarded by
   * this object's monitor.
   */
  private final List<TLcdLayeredEvent> pendingEvents = new ArrayList<TLcdLayeredEvent>();
  private final ILcdPaintExceptionHandler paintExceptionHandler = new AsynchronousPaintExceptionHandler();

  /**
   * Snapshot of the synchronous view's layers; null until ensureLayerSynchronization runs, and
   * while it is null the layer queries report no layers.
   */
  private List<ILcdLayer> fLayers;
  private double densityFactor = 1.0;

  public TLinGXYAsynchronousView(ILcdGXYView aSynchronousView, TLinGXYAsynchronousPaintBuffer aAsynchronousBuffer) {
    synchronousView = aSynchronousView;
    asynchronousBuffer = aAsynchronousBuffer;
    // Auto update is off here; invalidate instead forwards using the synchronous view's own auto
    // update flag.
    setAutoUpdate(false);
    setAsynchronousAllowed(aSynchronousView.isAsynchronousAllowed());
  }


  /**
   * Runs only once, because fLayers is non-null after the first call. The listener is registered
   * after the snapshot is taken, so queued events apply on top of that snapshot, and checkLayers
   * never meets events while fLayers is still null.
   */
  public void ensureLayerSynchronization() {
    if (fLayers == null) {
      fLayers = new ArrayList<ILcdLayer>(synchronousView.layerCount());
      for (int i = 0; i < synchronousView.layerCount(); i++) {
        fLayers.add(synchronousView.getLayer(i));
      }
      synchronousView.addLayeredListener(new WeakLayeredListener(this));
    }
  }

  public ILcdGXYView getSynchronousView() {
    return synchronousView;
  }

  @Override
  public Image getImage() {
    return asynchronousBuffer.getImage();
  }

  /**
   * Painting code that asks this view for graphics draws onto the asynchronous buffer's image;
   * null is returned while the buffer has no image.
   */
  @Override
  public Graphics getGraphics() {
    BufferedImage image = asynchronousBuffer.getImage();
    return image == null ? null : image.getGraphics();
  }

  public void reset() {
    checkLayers();
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return paintExceptionHandler;
  }

  /**
   * Each layer mutator throws, because the layer list must change only by mirroring the
   * synchronous view through checkLayers.
   */
  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  @Override
  public void removeAllLayers() {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  @Override
  public int layerCount() {
    return fLayers == null ? 0 : fLayers.size();
  }

  @Override
  public Enumeration layers() {
    return fLayers == null ? Collections.enumeration(Collections.emptyList()) : Collections.enumeration(fLayers);
  }

  @Override
  public Enumeration layersBackwards() {
    return null;
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    if (fLayers == null) {
      throw new ArrayIndexOutOfBoundsException(aIndex);
    } else {
      return fLayers.get(aIndex);
    }
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return null;
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    if (fLayers == null) {
      throw new NoSuchElementException();
    } else {
      return fLayers.indexOf(aLayer);
    }
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return fLayers != null && fLayers.contains(aLayer);
  }

  /**
   * The repaint argument is not used: the synchronous view decides by its own auto update setting.
   * Like the other invalidation methods, this one queues the call with invokeLaterInPaintThread
   * and returns before it runs.
   */
  @Override
  public void invalidate(final boolean aRepaintIgnored, final Object aSource, final String aMessage) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      @Override
      public void run() {
        synchronousView.invalidate(synchronousView.isAutoUpdate(), aSource, aMessage);
      }
    });
  }

  @Override
  public void invalidateGXYLayer(final ILcdGXYLayer aGXYLayer, final boolean aRepaint, final Object aSource, final String aMessage) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      @Override
      public void run() {
        // A wrapper layer is invalidated directly. Otherwise every wrapper in the synchronous view
        // whose wrapped layer is this exact instance is invalidated, so a layer wrapped twice gets
        // two calls and an unwrapped layer gets none.
        if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
          synchronousView.invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
        } else {
          for (int i = 0; i < synchronousView.layerCount(); i++) {
            ILcdGXYLayer layer = (ILcdGXYLayer) synchronousView.getLayer(i);
            if (layer instanceof ILcdGXYAsynchronousLayerWrapper && ((ILcdGXYAsynchronousLayerWrapper) layer).getGXYLayer() == aGXYLayer) {
              synchronousView.invalidateGXYLayer(layer, aRepaint, aSource, aMessage);
            }
          }
        }
      }
    });
  }

  @Override
  public void invalidateSelection(final boolean aRepaint, final Object aSource, final String aMessage) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      @Override
      public void run() {
        synchronousView.invalidateSelection(aRepaint, aSource, aMessage);
      }
    });
  }

  @Override
  public void invalidateRegionSelection(final Rectangle aClip, final boolean aRepaint, final Object aSource, final String aMessage) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      @Override
      public void run() {
        synchronousView.invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
      }
    });
  }

  @Override
  public void repaint() {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(synchronousView, new Runnable() {
      @Override
      public void run() {
        synchronousView.repaint();
      }
    });
  }

  /**
   * Synchronized with checkLayers, so an event added from the listener's thread cannot interleave
   * with the queue being applied and cleared.
   */
  private synchronized void addPendingEvent(TLcdLayeredEvent aMyLayeredEvent) {
    pendingEvents.add(aMyLayeredEvent);
  }

  /**
   * Replays the queued events in arrival order, because each index is only valid after the earlier
   * changes. Example: with layers [A, B, C], an event with ID 9 from original index 0 to new index
   * 2 removes A and then inserts it at 2, giving [B, C, A].
   */
  public synchronized void checkLayers() {
    for (TLcdLayeredEvent event : pendingEvents) {
      // ID 3 inserts the event's layer at the new index, ID 5 removes the layer at the original
      // index, and ID 9 moves a layer between the two; events with other IDs have no effect.
      if (event.getID() == 3) {
        checkNewIndex(event);
        fLayers.add(event.getNewIndex(), event.getLayer());
      }
      if (event.getID() == 5) {
        checkOriginalIndex(event);
        fLayers.remove(event.getOriginalIndex());
      }
      if (event.getID() == 9) {
        checkNewIndex(event);
        checkOriginalIndex(event);
        fLayers.add(event.getNewIndex(), fLayers.remove(event.getOriginalIndex()));
      }
    }
    pendingEvents.clear();
  }

  /**
   * An index of -1 cannot be applied to the list, so it is rejected before the list is touched.
   */
  private void checkNewIndex(TLcdLayeredEvent aEvent) {
    if (aEvent.getNewIndex() == -1) {
      throw new IllegalArgumentException("TLcdLayeredEvent.getNewIndex() returns -1, please update your ILcdLayered" +
                                         " implementation to fill in this value when creating layered events.");
    }
  }

  private void checkOriginalIndex(TLcdLayeredEvent aEvent) {
    if (aEvent.getOriginalIndex() == -1) {
      throw new IllegalArgumentException("TLcdLayeredEvent.getOriginalIndex() returns -1, please update your ILcdLayered" +
                                         " implementation to fill in this value when creating layered events.");
    }
  }

  public TLinGXYAsynchronousPaintBuffer getAsynchronousBuffer() {
    return asynchronousBuffer;
  }

  /**
   * Pixel size after density scaling, truncated: a width of 500 with factor 1.5 gives 750, and 501
   * gives 751.
   */
  public int getScaledWidth() {
    return (int) (getWidth()*densityFactor);
  }

  public int getScaledHeight() {
    return (int) (getHeight()*densityFactor);
  }

  public void setDensityFactor(double aDensityFactor) {
    densityFactor = aDensityFactor;
  }

  /**
   * Holds the asynchronous view only weakly, so registering with the synchronous view does not
   * keep this view alive. Once the view has been collected, the next event removes the listener
   * from the layered object that sent it.
   */
  private static class WeakLayeredListener implements ILcdLayeredListener {

    private WeakReference<TLinGXYAsynchronousView> viewReference;

    private WeakLayeredListener(TLinGXYAsynchronousView aAsynchronousView) {
      viewReference = new WeakReference<TLinGXYAsynchronousView>(aAsynchronousView);
    }

    @Override
    public void layeredStateChanged(TLcdLayeredEvent e) {
      TLinGXYAsynchronousView view = viewReference.get();
      if (view == null) {
        e.getLayered().removeLayeredListener(this);
      } else {
        // Only insert events (ID 3) keep their layer, because checkLayers reads the layer only for
        // those; source, ID and both indices are always copied.
        ILcdLayer lcdLayer = e.getID() == 3 ? e.getLayer() : null;
        view.addPendingEvent(new TLcdLayeredEvent(e.getLayered(), e.getID(), lcdLayer, e.getOriginalIndex(), e.getNewIndex()));
      }
    }
  }

  /**
   * Passes the synchronous view's handler the wrapper it knows instead of the wrapped layer that
   * failed: the first wrapper in fLayers around aLayer is used, otherwise aLayer itself. Without a
   * synchronous handler, the method returns true.
   */
  private class AsynchronousPaintExceptionHandler implements ILcdPaintExceptionHandler {

    @Override
    public boolean handlePaintException(Exception aException, ILcdLayer aLayer) {
      ILcdPaintExceptionHandler paintExceptionHandler = synchronousView.getPaintExceptionHandler();
      if (paintExceptionHandler != null) {
        for (ILcdLayer layer : fLayers) {
          if (layer instanceof ILcdGXYAsynchronousLayerWrapper && ((ILcdGXYAsynchronousLayerWrapper) layer).getGXYLayer() == aLayer) {
            return paintExceptionHandler.handlePaintException(aException, layer);
          }
        }
        return paintExceptionHandler.handlePaintException(aException, aLayer);
      } else {
        return true;
      }
    }
  }
}
