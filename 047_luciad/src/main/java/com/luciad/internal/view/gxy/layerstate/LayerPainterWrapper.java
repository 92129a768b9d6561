package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.gxy.asynchronous.PaintStateListener;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Wrapper around a {@link LayerPainter} delegate that skips painting the modes
 * for which none of the layers has anything to paint.
 */
public class LayerPainterWrapper implements LayerPainter {

  /**
   * Not final, so setTraceOn can replace the logger.
   */
  private static Logger sLogger = LoggerFactory.getLogger(LayerPainterWrapper.class.getName());

  private final LayerPainter delegate;
  /**
   * Holds the modes last found to have nothing to paint; paint() skips them. It is synchronized
   * because painting and layer preparation may run on different threads.
   */
  private final Set skippedModes = Collections.synchronizedSet(new HashSet());
  private boolean dirty;
  /**
   * A 1x1 target for fake paints, so layers still run their paint code while nothing is visible.
   */
  private final BufferedImage scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setTraceOn(boolean aOn) {
    sLogger = LogConfig.configure(sLogger, this, aOn);
  }


  /**
   * Creates a new LayerPainterWrapper wrapping the given delegate.
   *
   * @param aDelegate a LayerPainter instance
   */
  public LayerPainterWrapper(LayerPainter aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void reset() {
    delegate.reset();
    skippedModes.clear();
  }

  @Override
  public ILcdGXYView getRenderContext() {
    return delegate.getRenderContext();
  }

  @Override
  public void prepare(PaintContext2 aPaintContext) {
    delegate.prepare(aPaintContext);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aRenderContext) {
    if (!skippedModes.contains(aMode)) {
      delegate.paint(aGraphics, aMode, aRenderContext);
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("skipping mode " + ModelGXYLayer.modeToString(aMode));
      }
    }
  }

  @Override
  @SuppressWarnings({"unchecked"})
  public void paintLayers(PaintContext2 aPaintContext2, final int aMode, final List theLayers) {

    boolean visible = false;
    boolean inScale = false;
    boolean labeled = false;
    boolean selected = false;

    for (Object theLayer : theLayers) {
      PaintableLayer painterLayer = (PaintableLayer) theLayer;
      ILcdGXYLayer gxyLayer = painterLayer.getGXYLayer();

      if (gxyLayer.isVisible()) {
        visible = true;
      }
      // Geometric mean of the two scales. For example, scaleX 4 and scaleY 1 give 2.
      double scaleFactor = Math.sqrt(aPaintContext2.getScaleX() * aPaintContext2.getScaleY());
      // The lower bound is inclusive and the upper bound exclusive. A layer with no scale range is
      // always in scale.
      if ((gxyLayer.getScaleRange() == null) ||
          (gxyLayer.getScaleRange().getLowerBound() <= scaleFactor && gxyLayer.getScaleRange().getUpperBound() > scaleFactor)) {
        inScale = true;
      }
      if (gxyLayer.isLabeled()) {
        labeled = true;
      }
      if (gxyLayer.getSelectionCount() > 0) {
        selected = true;
      }
    }

    boolean shouldSkip = false;
    if (theLayers.isEmpty()) {
      shouldSkip = true;
    }
    // A mode is skipped only when no layer at all qualifies, since each flag is true if any one
    // layer qualifies.
    if (!visible) {
      shouldSkip = true;
    }
    // Modes with bit 2 set need a selection; those modes ignore the scale check below.
    if ((aMode & 2) != 0 && !selected) {
      shouldSkip = true;
    }
    if (((aMode & 2) == 0 && !inScale)) {
      shouldSkip = true;
    }
    // Bit 1 together with bit 0x10 or 0x20 needs some labeled layer.
    if ((aMode & 1) != 0 && (
        (aMode & 0x10) != 0 || (aMode & 0x20) != 0) &&
        !labeled) {
      shouldSkip = true;
    }

    if (shouldSkip) {
      skippedModes.add(aMode);
      // A skipped mode still prepares the delegate and fake-paints each layer, so layer paint code
      // runs even when nothing is drawn.
      delegate.prepare(aPaintContext2);
      Iterator it = theLayers.iterator();
      if (getRenderContext() != null) {
        while (it.hasNext()) {
          PaintableLayer layer = (PaintableLayer) it.next();
          paintLayerAsync(layer.getGXYLayer(), aMode, aPaintContext2);
        }
      }
    } else {
      delegate.paintLayers(aPaintContext2, aMode, theLayers);
      // The mode is cleared only after the delegate has painted, so paint() may skip it until
      // then.
      skippedModes.remove(aMode);
    }
  }

  private void paintLayerAsync(ILcdGXYLayer aLayer, int aMode, PaintContext2 aPaintContext) {
    ILcdModel model = aLayer.getModel();

    // The model is held for the duration of the paint and released even if painting throws.
    try (Releasable releasable = ResourceTracker.acquire(model)) {
      // Locks the layer so the fake paint does not run at the same time as other code that locks
      // the layer.
      synchronized (aLayer) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Fake asynchronously painting layer " + aLayer.getLabel() + "/" + aLayer.hashCode() +
                        " with mode " + ModelGXYLayer.modeToString(aMode) +
                        " in thread " + Thread.currentThread().getName());
        }
        // fake a paint of the layer in scratch image
        Graphics scratchGraphics = scratchImage.createGraphics();
        ((Graphics2D) scratchGraphics).scale(aPaintContext.getDeviceScale(), aPaintContext.getDeviceScale());
        try {
          aLayer.paint(scratchGraphics, aMode, getRenderContext());
        } finally {
          scratchGraphics.dispose();
        }
      }
    }
  }

  @Override
  public void flush() {
    delegate.flush();
  }

  @Override
  public void release() {
    delegate.release();
  }

  @Override
  public void addPaintStateListener(PaintStateListener aPaintStateListener) {
    delegate.addPaintStateListener(aPaintStateListener);
  }

  @Override
  public void removePaintStateListener(PaintStateListener aPaintStateListener) {
    delegate.removePaintStateListener(aPaintStateListener);
  }

  @Override
  public void destroy() {
    delegate.destroy();
  }

  @Override
  public int getMode() {
    return delegate.getMode();
  }
}
