/*
 * Wraps another asynchronous paint buffer set and, before each paint of a mode, checks the layers
 * to see whether that mode would draw anything. If it would not, the mode is marked as skipped.
 * The delegate still gets the view state, and each layer is painted onto a throwaway 1x1 image
 * instead of the delegate's buffer. paintFromBuffer then leaves that mode out until a later
 * paintOnBuffer for it goes through the delegate. All other calls pass straight to the delegate.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Optimized implementation of a BufferSet decorator that skips asynchronous paints when possible.
 * The buffer set decides whether there are any asynchronous painting modes at all, and in that case
 * it will skip the painting job altogether.
 * <p/>
 * This buffer just sits on top of another one and decorates it with the functionality explained
 * above.
 */
public class SkippingPaintBufferSet implements ILinGXYAsynchronousPaintBufferSet {

  /**
   * Static, so setTraceOn replaces the logger for every instance at once.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SkippingPaintBufferSet.class.getName());
  
  private final ILinGXYAsynchronousPaintBufferSet delegate;
  /**
   * Modes are stored as Integer values, so lookups with a new Integer match by value. The
   * synchronized wrapper guards concurrent adds, removes and lookups.
   */
  private final Set skippedModes = Collections.synchronizedSet(new HashSet());
  private boolean traceOn;
  private final BufferedImage scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public SkippingPaintBufferSet(ILinGXYAsynchronousPaintBufferSet aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void reset() {
    delegate.reset();
    // Also clears the skip marks, so every mode is drawn from the buffer again until a new
    // paintOnBuffer skips it.
    skippedModes.clear();
  }

  @Override
  public ILcdGXYView getAsynchronousView() {
    return delegate.getAsynchronousView();
  }

  @Override
  public void applyViewState(TLinGXYViewState aViewState) {
    delegate.applyViewState(aViewState);
  }

  @Override
  public void paintFromBuffer(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    if (!skippedModes.contains(new Integer(aMode))) {
      delegate.paintFromBuffer(aGraphics, aMode, aGXYView);
    } else if (sLogger.isTraceEnabled()) {
      sLogger.trace("skipping mode " + TLcdGXYLayer.modeToString(aMode));
    }
  }

  /**
   * Implementation that skips painting when appropriate.
   * 
   * @param aViewState The state of the {@link ILcdGXYView}.
   * @param aMode The mode to paint in.
   * @param aLayers The {@link List} containing the {@link ILcdGXYAsynchronousLayerWrapper}s to paint.
   */
  @Override
  public void paintOnBuffer(TLinGXYViewState aViewState, int aMode, List aLayers) {
    Iterator iterator = aLayers.iterator();
    boolean skip = false;
    // Each flag is set if at least one layer meets it, and the layers need not be the same. For
    // example, one visible layer plus another one in scale range avoid both of those skips.
    boolean anyVisible = false;
    boolean anyInScaleRange = false;
    boolean anyLabeled = false;
    boolean anySelectedObjects = false;
    while (iterator.hasNext()) {
      ILcdGXYAsynchronousLayerWrapper layer = (ILcdGXYAsynchronousLayerWrapper) iterator.next();
      ILcdGXYLayer wrappedLayer = layer.getGXYLayer();
      if (wrappedLayer.isVisible()) {anyVisible = true;}
      // Geometric mean of the two axis scales: scaleX 4 and scaleY 1 give 2.
      double viewScale = Math.sqrt(aViewState.getScaleX() * aViewState.getScaleY());
      // A layer without a scale range always counts. Otherwise min is inclusive and max exclusive,
      // so with a range of 1 to 2 a scale of exactly 2 is out of range.
      if (wrappedLayer.getScaleRange() == null || (wrappedLayer.getScaleRange().getMin() <= viewScale && wrappedLayer.getScaleRange().getMax() > viewScale)) {anyInScaleRange = true;}
      if (wrappedLayer.isLabeled()) {anyLabeled = true;}
      if (wrappedLayer.getSelectionCount() > 0) {anySelectedObjects = true;}
    }
    if (aLayers.isEmpty()) {skip = true;}
    if (!anyVisible) {skip = true;}
    // Mode bits pick the test. With bit 2 set, some layer needs a selected object; with it clear,
    // some layer must be in scale range. Bit 1 together with 0x10 or 0x20 requires a labeled
    // layer, so mode 0x11 is skipped when no layer is labeled.
    if (((aMode & 2) != 0) && !anySelectedObjects) {skip = true;}
    if (((aMode & 2) == 0) && !anyInScaleRange) {skip = true;}
    if (((aMode & 1) != 0) && (((aMode & 0x10) != 0) || ((aMode & 0x20) != 0)) && !anyLabeled) {skip = true;}
    if (skip) {
      skippedModes.add(new Integer(aMode));
      // Applied even when skipping, so the delegate keeps the current view state.
      delegate.applyViewState(aViewState);
      Iterator layerIterator = aLayers.iterator();
      ILcdGXYView gxyView = getAsynchronousView();
      if (gxyView != null) {
        while (layerIterator.hasNext()) {
          ILcdGXYLayer layer = ((ILcdGXYAsynchronousLayerWrapper) layerIterator.next()).getGXYLayer();
          paintLayer(layer, aMode);
        }
      }
    } else {
      // The mark is removed only after the delegate returns, so an exception from the delegate
      // leaves the mode skipped.
      delegate.paintOnBuffer(aViewState, aMode, aLayers);
      skippedModes.remove(new Integer(aMode));
    }
  }

  /**
   * Fake painting of a layer, with a read lock on its model.
   *
   * @param aLayer The layer to fake paint
   * @param aMode The mode to repaint in.
   */
  private void paintLayer(ILcdGXYLayer aLayer, int aMode) {
    // The model's read lock is taken outside the layer's monitor and held for the whole paint;
    // try-with-resources releases it even when paint throws.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aLayer.getModel())) {
      synchronized(aLayer) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Fake asynchronously painting layer " + aLayer.getLabel() + "/" + aLayer.hashCode() + " with mode " + TLcdGXYLayer.modeToString(aMode) + " in thread " + Thread.currentThread().getName());
        }
        //We are faking painting, so we will not use the graphics from the back buffer image.
        //Use an image within this class instead, but paint with the combined mode.
        Graphics graphics = scratchImage.createGraphics();
        try {
          // Runs with the real mode and view, so the layer does all the work of a normal paint,
          // but its output goes only to scratchImage.
          aLayer.paint(graphics, aMode, getAsynchronousView());
        } finally {
          //Only dispose --> do not copy the rendering into the back buffer image.
          graphics.dispose();
        }
      }
    }
  }

  @Override
  public void resetAbort() {
    delegate.resetAbort();
  }

  @Override
  public void abort() {
    delegate.abort();
  }

  @Override
  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    delegate.addGXYAsynchronousPaintListener(aListener);
  }

  @Override
  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    delegate.removeGXYAsynchronousPaintListener(aListener);
  }

  @Override
  public void destroy() {
    delegate.destroy();
  }

  @Override
  public int getModeCount() {
    return delegate.getModeCount();
  }
}
