/*
 * Bridges GXY painting into Lightspeed rendering by giving each adapter layer access to a shared
 * per-view ViewPaintManager and its offscreen GXY view. getResourceForView looks up the view's
 * LayerPaintBlockManager in the view's multi-key cache and returns the shared resource of the
 * paint block that holds the adapter. renderLayer fetches that resource, aligns the GXY view with
 * the Lightspeed camera, and calls a GXYPaintFunction while holding both the layer's lock and the
 * resource's lock.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.internal.view.ALinPaintBlockManager;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Enables code that relies on the LuciadLight/GXY paint API to run inside the Lightspeed paint API.
 */
public class GXYLayerRenderer {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLspGXYLayerAdapter.class);
  private TLspGXYLayerAdapter layerAdapter;
  /**
   * Looked up once from the view's multi-key cache and kept afterwards; it stays null until a call
   * passes a view that still has its services.
   */
  private LayerPaintBlockManager paintBlockManager;

  public TLspGXYLayerAdapter getLayerAdapter() {
    return layerAdapter;
  }

  public ViewPaintManager getResourceForView(ILspView aView) {
    // A view is accepted only if it is the manager's own view or a draping wrapper around that
    // view; any other view is rejected, because the cached manager belongs to one view.
    if (aView != null && paintBlockManager != null && paintBlockManager.getView() != aView && !(aView instanceof DrapingViewWrapper && ((DrapingViewWrapper) aView).getMainView() == paintBlockManager.getView())) {
      throw new IllegalArgumentException("Unsupported view: " + aView + ". Expected: " + paintBlockManager.getView());
    }

    if (aView != null && aView.getServices() == null) {
      LOGGER.error("Accessing TLspGXYLayerAdapter for a disposed view: " + aView);
    }

    // Recorded before the lookup so that the shared resource is invalidated, without a repaint,
    // only on the call that first attaches this renderer to a manager.
    boolean noPreviousManager = paintBlockManager == null;
    if (noPreviousManager && aView != null && aView.getServices() != null) {
      paintBlockManager = (LayerPaintBlockManager) aView.getServices().getMultiKeyCache()
          .get(LayerPaintBlockManager.class);
    }
    boolean validView = aView != null && aView.getServices() != null;
    if (validView && paintBlockManager == null) {
      LOGGER.error("Accessing TLspGXYLayerAdapter for a view that is being disposed: " + aView);
    }
    // Once a manager is known, this lookup runs even for a null or disposed view. A missing block
    // or resource is logged rather than thrown, and the result may then be null.
    if (paintBlockManager != null) {
      ALinPaintBlockManager<ILspLayer, ViewPaintManager, LayerPaintBlockManager.PaintBlockHandle>.PaintBlock paintBlock =
          paintBlockManager.getPaintBlock(layerAdapter);
      if (validView && paintBlock == null) {
        LOGGER.error("TLspGXYLayerAdapter could not retrieve its shared resources for: " + aView);
      }
      ViewPaintManager sharable = paintBlock == null ? null : paintBlock.getSharedResource();
      if (paintBlock != null && paintBlock.getSharedResource() == null) {
        LOGGER.error("TLspGXYLayerAdapter could not retrieve its shared resources for " + paintBlock);
      }
      if (noPreviousManager && sharable != null) {
        sharable.invalidate(false);
      }
      return sharable;
    }
    return null;
  }

  public void renderLayer(final TLspContext aContext, GXYPaintFunction aFunction) {
    ViewPaintManager sharable = getResourceForView(aContext.getView());
    TLcdGXYViewBufferedImage gxyView = sharable.getGXYView();
    ILcdGXYLayer gxyLayer = getLayerAdapter().getGXYLayer();
    // Any transformation other than the 3D one takes the 2D path, and the cast below expects it to
    // be a TLspViewXYZWorldTransformation2D.
    if (!(aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      sharable.updateWorldTransformation(
          (ILcdXYZWorldReference) aContext.getXYZWorldReference().clone(),
          (TLspViewXYZWorldTransformation2D) aContext.getViewXYZWorldTransformation().clone());

      // Both branches lock the GXY layer first and the manager's lock second; keeping that order
      // the same avoids deadlock between painters that share these locks.
      synchronized (gxyLayer) {
        synchronized (sharable.getSyncLock()) {
          aFunction.paint(new TLcdGXYContext(gxyView, gxyLayer), gxyView.getGraphics());
        }
      }
    } else {
      // in 3D, the GXY view uses a plain geodetic grid world reference
      ILcdXYWorldReference worldReference2D = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());

      // The shared GXY view is reconfigured on every 3D paint, so setup and painting happen inside
      // the same locks, which stops another painter from changing the view in between.
      synchronized (gxyLayer) {
        synchronized (sharable.getSyncLock()) {
          gxyView.setXYWorldReference(worldReference2D);
          gxyView.setWidth(aContext.getView().getWidth());
          gxyView.setHeight(aContext.getView().getHeight());
          gxyView.setRotation(0, false, true);
          // set the scale and origin
          ALspViewXYZWorldTransformation v2w = (ALspViewXYZWorldTransformation) aContext.getView().getViewXYZWorldTransformation();
          // Only the scale of the 3D camera is copied. The GXY view is centred by putting its
          // origin at the middle of the view, for example (400, 300) for an 800x600 view.
          TLinGXYViewUtil.setScale(gxyView, v2w.getScaleX(), v2w.getScaleY(), false, true);
          gxyView.setViewOrigin(new Point(gxyView.getWidth() / 2, gxyView.getHeight() / 2));
          aFunction.paint(new TLcdGXYContext(gxyView, gxyLayer), gxyView.getGraphics());
        }
      }
    }
  }

  /**
   * Callback that paints using a GXY context and graphics.
   */
  public interface GXYPaintFunction {
    /**
     * Called with a context that pairs the shared GXY view with the adapter's GXY layer, and with
     * the GXY view's graphics.
     */
    void paint(TLcdGXYContext aContext, Graphics aGraphics);
  }
}
