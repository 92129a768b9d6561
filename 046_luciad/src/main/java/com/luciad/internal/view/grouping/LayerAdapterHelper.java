/*
 * Connects a LayerBase to the shared PaintCoordinator of the LayerAdapter that groups it, and runs
 * GXY edit actions on that coordinator's background session. getResources finds the adapter lazily
 * in the view's context properties, where LayerAdapter.setView registers it, and then reads the
 * shared data of the layer's group. render calls getResources, sets up the session for a 2D or 3D
 * camera, and performs the action while holding the layer lock and the cache-key lock.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.view.LayerGroup;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.BufferedGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ScalableGXYView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.group.LayerBase;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Point;

/**
 * Helps legacy GXY code adhere to the Lightspeed paint model:
 *1)Provides a way to retrieve the shared resources and session of a TLspGXYLayerAdapter
 *2)Provides a means to perform paint and interact operations safely.
 */
public class LayerAdapterHelper {
  /**
   * Logs under the LayerBase class, not this helper.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(LayerBase.class); 
  private LayerBase layer;
  /**
   * Stays null until getResources is called with a live view, and is then kept for later calls.
   */
  private LayerAdapter adapter;

  public LayerAdapterHelper(LayerBase aLbl) {
    layer = aLbl;
  }

  public LayerBase getLayer() {
    return layer;
  }

  public PaintCoordinator getResources(ILspView aView) {
    // Rejects any view other than the adapter's own, except a DrapingView whose base view is the
    // adapter's view.
    if (aView != null && adapter != null && adapter.getView() != aView && !(aView instanceof DrapingView && ((DrapingView) aView).getBaseView() == adapter.getView())) {
      throw new IllegalArgumentException("Unsupported view: " + aView + ". Expected: " + adapter.getView());
    }
    // A null context marks a disposed view; this is only logged, and the adapter lookup below is
    // skipped.
    if (aView != null && aView.getContext() == null) {
      LOGGER.error("Accessing TLspGXYLayerAdapter for a disposed view: " + aView);
    }
    boolean adapterWasMissing = adapter == null;
    if (adapterWasMissing && aView != null && aView.getContext() != null) {
      // Reads the instance that LayerAdapter.setView stored under LayerAdapter.class.
      adapter = (LayerAdapter) aView.getContext().getProperties().get(LayerAdapter.class);
    }
    final boolean aViewWasActive = aView != null && aView.getContext() != null;
    if (aViewWasActive && adapter == null) {
      LOGGER.error("Accessing TLspGXYLayerAdapter for a view that is being disposed: " + aView);
    }
    if (adapter != null) {
      final LayerGroup thw = adapter.getGroup(layer);
      if (aViewWasActive && thw == null) {
        LOGGER.error("TLspGXYLayerAdapter could not retrieve its shared resources for: " + aView);
      }
      // Null when the layer has no group or the group has no shared data; a missing group is
      // logged only for a live view, while missing shared data is always logged.
      PaintCoordinator res = (thw == null) ? null : (PaintCoordinator) thw.getSharedData();
      if (thw != null && thw.getSharedData() == null) {
        LOGGER.error("TLspGXYLayerAdapter could not retrieve its shared resources for " + thw);
      }
      // Marks the resources unsynchronized only on the call that first found the adapter.
      if (adapterWasMissing && res != null) {
        res.setSynchronized(false);
      }
      return res;
    }
    return null;
  }

  public void render(TLspContext aVi, EditAction aEditAction) {
    PaintCoordinator resources = getResources(aVi.getView());
    BackgroundGraphicsView session = resources.getSession();
    final ILcdGXYLayer aLayer = getLayer().getGXYLayer();
    // Any transformation other than the 3D one is cast to ViewXYZWorldTransformation2D.
    if (!(aVi.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      // Passes clones of the context's reference and transformation, not the context's own
      // objects.
      resources.applyPaintState((ILcdXYZWorldReference) aVi.getXYZWorldReference().clone(), (ViewXYZWorldTransformation2D) aVi.getViewXYZWorldTransformation().clone());
      // Both branches take the GXY layer lock before the cache-key lock, in the same order each
      // time.
      synchronized (aLayer) {
        synchronized (resources.getCacheKey()) {
          aEditAction.perform(new TLcdGXYContext(session, aLayer), ((BufferedGXYView) session).getGraphics());
        }
      }
    }
    else {
      // In 3D the session gets a grid reference built from a default geodetic datum and an
      // equidistant cylindrical projection, the view's size, and no rotation.
      TLcdGridReference ref = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
      synchronized (aLayer) {
        synchronized (resources.getCacheKey()) {
          ((BufferedGXYView) session).setXYWorldReference(ref);
          ((BufferedGXYView) session).setViewWidth(aVi.getView().getWidth());
          ((BufferedGXYView) session).setViewHeight(aVi.getView().getHeight());
          ((BufferedGXYView) session).setRotation(0.0, false, true);
          // The scale comes from the Lightspeed view's own transformation; the origin is then set
          // to half the session's width and height, for example (400, 300) for 800 by 600.
          ALspViewXYZWorldTransformation params = aVi.getView().getViewXYZWorldTransformation();
          ((ScalableGXYView) session).setScale(params.getScaleX(), params.getScaleY(), false, true);
          ((BufferedGXYView) session).setViewOrigin(new Point(((BufferedGXYView) session).getWidth() / 2, ((BufferedGXYView) session).getHeight() / 2));
          aEditAction.perform(new TLcdGXYContext(session, aLayer), ((BufferedGXYView) session).getGraphics());
        }
      }
    }
  }

}
