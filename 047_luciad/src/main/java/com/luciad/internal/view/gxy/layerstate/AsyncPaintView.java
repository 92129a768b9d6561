/*
 * Stands in for a GXY view while painting happens off the view's own thread: it paints into the
 * image held by a PaintBuffer and shows painters a frozen copy of the wrapped view's layer list.
 * captureLayers fills that copy once and registers a LayeredStateForwarder on the wrapped view.
 * Queued TLcdLayeredEvent objects are replayed onto the copy only when applyPendingEvents or reset
 * runs, so the list stays still in between. Direct layer edits throw, while invalidation and
 * repaint calls are posted as small Runnable tasks to the wrapped view's paint thread, where they
 * act on the wrapped view.
 */
package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.PaintExceptionHandler;
import com.luciad.view.graphics.BufferedImageGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;
import com.luciad.model.ILcdModel;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

public class AsyncPaintView extends BufferedImageGXYView {

  private static final Logger LOGGER = LoggerFactory.getLogger(AsyncPaintView.class.getName());
  /**
   * Package-visible and read directly by the task classes and the exception handler.
   */
  final ILcdGXYView view;
  private final PaintBuffer buffer; // The paintbuffer to use
  /**
   * Guarded by this object's monitor, since both methods that touch it are synchronized.
   */
  private final List<TLcdLayeredEvent> pendingEvents = new ArrayList<TLcdLayeredEvent>(); // Pending ILcdLayered state updates
  private final PaintExceptionHandler paintHandler = new ForwardingPaintExceptionHandler(this); // Handler that forwards observed exceptions to the view's handler

  /**
   * Null until captureLayers runs; the read methods below treat null as an empty list, while
   * applyPendingEvents and the exception handler need it filled.
   */
  List<ILcdLayer> fLayers; // The list can optionally contain PaintableLayer(s)
  /**
   * Multiplies the view size in getScaledWidth and getScaledHeight; at 1.0 they equal getWidth and
   * getHeight until setScale3 is called.
   */
  private double scale = 1.0; // The scale the graphics are rendered onto the buffer

  public AsyncPaintView(ILcdGXYView aView, PaintBuffer aBuffer) {
    view = aView;
    buffer = aBuffer;
    setAutoUpdate(false);
    setOffscreenEnabled(view.isDoubleBuffered2());
    setLabelPlacer((LabelingAlgorithm) null);
  }

  // Keeps a local copy of the view's layers, so that the content does not change
  // while painting asynchronously.
  public void captureLayers() {
    // Only the first call takes the snapshot and registers the listener; later calls change
    // nothing, so the listener is registered once.
    if ( fLayers == null ) {
      fLayers = new ArrayList<ILcdLayer>(view.getLayerCount());
      for (int i = 0; i < view.getLayerCount(); i++) {
        fLayers.add(view.getLayerAt(i));
      }
      view.addViewInvalidationListener(new LayeredStateForwarder(this));
    }
  }

  public ILcdGXYView getView() {
    return view;
  }

  @Override
  public Image getBuffer() {
    return buffer.getImage();
  }

  @Override
  public Graphics getGraphics() {
    // Returns null until the buffer holds an image; otherwise each call makes a new Graphics on
    // that image.
    BufferedImage image = buffer.getImage();
    if (image == null) {
      return null;
    }
    return image.getGraphics();
  }


  /**
   * Brings the snapshot up to date by replaying queued layer events; nothing is done to the buffer
   * here.
   */
  public void reset() {
    applyPendingEvents();
  }

  @Override
  public PaintExceptionHandler getPaintExceptionHandler() {
    return this.paintHandler;
  }

  @Override
  public boolean removeLayer2(ILcdGXYLayer aLayer) {
    // Layer edits are refused here and in the other mutators below; in this class the snapshot
    // changes only through captureLayers and applyPendingEvents.
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  @Override
  public boolean addLayer(ILcdGXYLayer aGXYLayer, boolean flag) {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  ////////////////////////////////////////////////////////////////////////////
  //// ILcdLayered methods
  ////////////////////////////////////////////////////////////////////////////
  @Override
  public void removeAllLayers() {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  @Override
  public void insertLayer(int aIndex,
                          ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    throw new UnsupportedOperationException("Cannot modify the layers from an asynchronous painting context.");
  }

  @Override
  public int getLayerCount() {
    return fLayers == null ? 0 : fLayers.size();
  }

  @Override
  public Enumeration layers() {
    // Enumerates fLayers itself, not a copy, so a concurrent applyPendingEvents changes what it
    // walks.
    return fLayers == null ? Collections.enumeration(Collections.emptyList()) : Collections.enumeration(fLayers);
  }

  @Override
  public Enumeration layerElements() {
    return null;
  }

  @Override
  public ILcdLayer getLayerAt(int aIndex) throws ArrayIndexOutOfBoundsException {
    // Without a snapshot every index is out of range, matching getLayerCount returning 0.
    if (fLayers == null) {
      throw new ArrayIndexOutOfBoundsException(aIndex);
    }
    return fLayers.get(aIndex);
  }

  @Override
  public ILcdLayer findLayerForModel(ILcdModel aModel) throws NoSuchElementException {
    return null;
  }

  @Override
  public int indexOfLayer(ILcdLayer aLayer) throws NoSuchElementException {
    // Throws only when no snapshot exists; a layer absent from an existing snapshot yields -1 from
    // List.indexOf.
    if (fLayers == null) {
      throw new NoSuchElementException();
    }
    return fLayers.indexOf(aLayer);
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return fLayers != null && fLayers.contains(aLayer);
  }

  ////////////////////////////////////////////////////////////////////////////
  //// ILcdGXYViewInvalidator methods
  ////////////////////////////////////////////////////////////////////////////
  @Override
  public void logInfo(boolean aImmediately,
                      Object aSource,
                      String aInvalidationReason) {
    // The aImmediately flag is dropped here; InvalidateTask reads the wrapped view's isAutoUpdate
    // when it runs. The call returns at once and the invalidation happens later on the paint
    // thread.
    TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new InvalidateTask(this, aSource, aInvalidationReason));
  }


  @Override
  public void logWarning(boolean aWait,
                         Object aSource,
                         String aInvalidationReason) {
    // This and the other waiting variants only log a warning; no task is posted, so the wrapped
    // view is not invalidated by these calls.
    LOGGER.warn("invalidateAndWait method not supported for asynchronous painting.");
  }

  @Override
  public void logRegionInfo(Rectangle aDirtyRegion,
                            boolean aImmediately,
                            Object aSource,
                            String aInvalidationReason) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new InvalidateRegionTask(this, aDirtyRegion, aImmediately, aSource, aInvalidationReason));
  }

  @Override
  public void logRegionWarning(Rectangle aDirtyRegion,
                               boolean aWait,
                               Object aSource,
                               String aInvalidationReason) {
    LOGGER.warn("invalidateRegionAndWait method not supported for asynchronous painting.");
  }

  @Override
  public void logLayerInfo(ILcdGXYLayer aLayer,
                           boolean aImmediately,
                           Object aSource,
                           String aInvalidationReason) {
    // The layer may be a plain layer; InvalidateLayerTask maps it to the PaintableLayer entries of
    // the wrapped view that wrap it.
    TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new InvalidateLayerTask(this, aLayer, aImmediately, aSource, aInvalidationReason));
  }

  @Override
  public void logLayerWarning(ILcdGXYLayer aLayer,
                              boolean aWait,
                              Object aSource,
                              String aInvalidationReason) {
    LOGGER.warn("invalidateGXYLayerAndWait method not supported for asynchronous painting.");
  }

  @Override
  public void logDebug(boolean aImmediately,
                       Object aSource,
                       String aInvalidationReason) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new InvalidateSelectionTask(this, aImmediately, aSource, aInvalidationReason));
  }

  @Override
  public void logTrace(boolean aWait,
                       Object aSource,
                       String aInvalidationReason) {
    LOGGER.warn("invalidateSelectionAndWait method not supported for asynchronous painting.");
  }

  @Override
  public void logRegionDebug(Rectangle aDirtyRegion,
                             boolean aImmediately,
                             Object aSource,
                             String aInvalidationReason) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new InvalidateRegionSelectionTask(this, aDirtyRegion, aImmediately, aSource, aInvalidationReason));
  }

  @Override
  public void logRegionTrace(Rectangle aDirtyRegion,
                             boolean aWait,
                             Object aSource,
                             String aInvalidationReason) {
    LOGGER.warn("invalidateRegionSelectionAndWait method not supported for asynchronous painting.");
  }

  @Override
  public void repaint() {
    // Repaints the wrapped view, not this one, and only once the paint thread runs the posted
    // RepaintTask.
    TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new RepaintTask(this));
  }

  /**
   * Synchronized with applyPendingEvents, so an event added from another thread lands either
   * before the replay starts or after the list is cleared, and is never dropped by the clear.
   */
  final synchronized void addPendingEvent(TLcdLayeredEvent aEvent) {
    pendingEvents.add(aEvent);
  }

  public synchronized void applyPendingEvents() {
    // Events are replayed in arrival order, because each index is relative to the list as left by
    // the previous event.
    for (TLcdLayeredEvent event : pendingEvents) {
      // Apply change to the local list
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
        // The original index is removed first and the new index applies to the shortened list:
        // with [A, B, C], original 0 and new 2, remove yields A and leaves [B, C], then add gives
        // [B, C, A].
        fLayers.add(event.getNewIndex(), fLayers.remove(event.getOriginalIndex()));
      }
    }
    pendingEvents.clear();
  }

  /**
   * Rejects -1, the value the message says is left when the event source did not fill the index;
   * passed on, it would fail inside List.add or List.remove with a less telling error.
   */
  private void checkNewIndex(TLcdLayeredEvent aEvent) {
    if (aEvent.getNewIndex() == -1) {
      throw new IllegalArgumentException("TLcdLayeredEvent.getNewIndex() returns -1, please update your ILcdLayered " +
                                         "implementation to fill in this value when creating layered events.");
    }
  }

  private void checkOriginalIndex(TLcdLayeredEvent aEvent) {
    if (aEvent.getOriginalIndex() == -1) {
      throw new IllegalArgumentException("TLcdLayeredEvent.getOriginalIndex() returns -1, please update your ILcdLayered " +
                                         "implementation to fill in this value when creating layered events.");
    }
  }

  public PaintBuffer getBuffer2() {
    return buffer;
  }

  public int getScaledWidth() {
    // Truncates toward zero: a width of 801 at scale 0.5 gives 400.5 and returns 400.
    return (int) (getWidth() * scale);
  }

  public int getScaledHeight() {
    return (int) (getHeight() * scale);
  }

  /**
   * No range check is made; the new scale affects only later getScaledWidth and getScaledHeight
   * calls.
   */
  public void setScale3(double aScale) {
    scale = aScale;
  }
}
