/*
 * Paints a GXY layer, wrapped in a TLspGXYLayerAdapter, into a Lightspeed view. It fetches a
 * per-view shared resource from the paint block manager stored in the view's multi-key cache. It
 * then hands that resource's buffered GXY view and its Graphics to a caller-supplied Painter. In
 * 3D the GXY view is reset to a fixed equidistant cylindrical grid reference and the camera's
 * scale. Otherwise the context's world reference and 2D transformation are copied into the
 * resource.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.geodesy.TLcdGeodeticDatum;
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
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;

import java.awt.Graphics;
import java.awt.Point;

public class GXYLayerPainter {

  /**
   * Messages are logged under the adapter's class, not this one.
   */
  private final static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLspGXYLayerAdapter.class);
  private TLspGXYLayerAdapter adapter;

  /**
   * Stays null until a view with live services is passed; once found it is kept, which binds this
   * painter to that manager's view.
   */
  private LspPaintBlockManager paintBlockManager;

  public GXYLayerPainter(TLspGXYLayerAdapter aAdapter) {
    adapter = aAdapter;
  }

  public TLspGXYLayerAdapter getAdapter() {
    return adapter;
  }

  public Sharable getSharableResource(ILspView aView) {
    // A different view is rejected unless it is a draping wrapper whose main view is the bound
    // view. Before any manager is bound, every view passes.
    if (aView != null && paintBlockManager != null && paintBlockManager.getView() != aView
        && (!(aView instanceof com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper) || ((com.luciad
        .internal.lightspeed.view.draping.DrapingViewWrapper) aView).getMainView() != paintBlockManager.getView())) {
      throw new IllegalArgumentException(
          "Unsupported view: " + aView + ". Expected: " + paintBlockManager.getView());
    }

    // A disposed view only logs; the method carries on and yields null if no manager was bound
    // before.
    if (aView != null && aView.getServices() == null) {
      LOGGER.error("Accessing TLspGXYLayerAdapter for a disposed view: " + aView);
    }

    // Remembered so that the first successful binding can invalidate the resource below.
    boolean noPreviousManager = (paintBlockManager == null);

    // The cache is searched only once; later calls reuse the stored manager.
    if (noPreviousManager && aView != null && aView.getServices() != null) {
      paintBlockManager = (LspPaintBlockManager) aView.getServices().getMultiKeyCache().get(LspPaintBlockManager.class);
    }

    boolean validView = aView != null && aView.getServices() != null;

    if (validView && paintBlockManager == null) {
      LOGGER.error("Accessing TLspGXYLayerAdapter for a view that is being disposed: " + aView);
    }

    // Each adapter has its own paint block, and the block's shared resource is the Sharable
    // created by the manager.
    if (paintBlockManager != null) {
      ALinPaintBlockManager.PaintBlock paintBlock = paintBlockManager
          .getPaintBlock(adapter);
      if (validView && paintBlock == null) {
        LOGGER.error("TLspGXYLayerAdapter could not retrieve its shared resources for: " + aView);
      }
      Sharable sharable = paintBlock == null ? null : (Sharable) paintBlock
          .getSharedResource();
      if (paintBlock != null && paintBlock.getSharedResource() == null) {
        LOGGER.error("TLspGXYLayerAdapter could not retrieve its shared resources for " + paintBlock);
      }
      // Only on the call that first bound the manager is the resource invalidated, with false.
      if (noPreviousManager && sharable != null) {
        sharable.invalidate(false);
      }
      return sharable;
    } else {
      return null;
    }
  }

  public void paint(TLspContext aContext, Painter aPainter) {
    Sharable sharable = getSharableResource(aContext.getView());

    TLcdGXYViewBufferedImage gxyView = sharable.getGxyView();
    ILcdGXYLayer gxyLayer = getAdapter().getGXYLayer();

    // Any non-3D transformation takes the else branch, where it is cast to the 2D type.
    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      //only the 2D projection is used for drawing during 3D
      ILcdXYWorldReference worldReference2D = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
      // Both branches lock the GXY layer first and the resource's sync lock second.
      synchronized (gxyLayer) {
        synchronized (sharable.getSyncLock()) {
          gxyView.setXYWorldReference(worldReference2D);
          gxyView.setWidth(aContext.getView().getWidth());
          gxyView.setHeight(aContext.getView().getHeight());
          // Rotation is cleared because the 2D grid drawing is done unrotated.
          gxyView.setRotation(0d, false, true);
          ALspViewXYZWorldTransformation viewToWorld = aContext.getView().getViewXYZWorldTransformation();
          // The scale comes from the view's own transformation, not the context's.
          com.luciad.internal.view.gxy.TLinGXYViewUtil.setScale(gxyView, viewToWorld.getScaleX(), viewToWorld.getScaleY(), false, true);
          // The origin is the view centre, e.g. 800 by 600 gives (400, 300).
          gxyView.setViewOrigin(new Point(gxyView.getWidth() / 2, gxyView.getHeight() / 2));
          aPainter.paint(new TLcdGXYContext(gxyView, gxyLayer), gxyView.getGraphics());
        }
      }
    } else {
      // Clones are passed, so the resource does not hold the context's own reference and
      // transformation objects.
      sharable.updateState((ILcdXYZWorldReference) aContext.getXYZWorldReference().clone(), (TLspViewXYZWorldTransformation2D) aContext.getViewXYZWorldTransformation().clone());
      synchronized (gxyLayer) {
        synchronized (sharable.getSyncLock()) {
          aPainter.paint(new TLcdGXYContext(gxyView, gxyLayer), gxyView.getGraphics());
        }
      }
    }
  }

  /**
   * The callback gets a GXY context for the layer and the buffered view's Graphics, and is called
   * while both locks are held.
   */
  public interface Painter {
    public void paint(TLcdGXYContext aContext, Graphics aGraphics);
  }

}
