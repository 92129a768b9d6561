/*
 * Routes painting for grouped layers: for each LayerBase it fetches the handle's layer list,
 * paints only when that layer is the first visible one, and uses the overview adapter under a 3D
 * world transformation or the layer-cache adapter otherwise. ensureInitialized creates both
 * adapters together, and destroy drops them, after which the next paint or count rebuilds them.
 * State and sync changes repaint through the layer cache and invalidate the overview helper. Each
 * paint's progress goes to a status forwarder registered on the view at construction.
 */
package com.luciad.internal.view.grouping;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.ObjectFunction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.group.LayerBase;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.List;

/**
 * Switches the underlying paint method, depending on the world transformation of the view:
 * <ul>
 *   <li>For TLspViewXYZWorldTransformation3D, it uses a {@link GeodeticOverviewAdapter} to render the map.</li>
 *   <li>Otherwise, it uses a {@link GxyLayerAdapter} to render the map.</li>
 * </ul>
 */
public class PaintCoordinator {

  /**
   * Geodetic reference with a default datum, used as the source reference when projecting the
   * world extent.
   */
  private static final ILcdGeodeticReference MODEL_REFERENCE = new TLcdGeodeticReference(new TLcdGeodeticDatum());
  /**
   * The whole-world extent in lon-lat that computeWorldBounds projects into the view's world
   * reference.
   */
  private static final LonLatBounds WORLD_BOUNDS = new LonLatBounds(-180.0, -90.0, 360.0, 180.0);

  GxyLayerAdapter layerCache;

  private GeodeticOverviewAdapter helper;
  private final TerrainStatusForwarder layerStateTracker;

  public PaintCoordinator(ILspView view) {
    ensureInitialized(view);
    this.layerStateTracker = new TerrainStatusForwarder();
    view.addStatusForwarder(layerStateTracker);
  }

  /**
   * Tests only layerCache, so the two adapters are always created together; paintLayer and
   * countObjectsInArea call it so they work again after destroy.
   */
  private void ensureInitialized(ILspView view) {
    if (layerCache == null) {
      this.layerCache = new GxyLayerAdapter(view);
      this.helper = new GeodeticOverviewAdapter(view);
    }
  }

  public BackgroundGraphicsView getSession() {
    return layerCache.getCanvas();
  }

  /**
   * The canvas lock object doubles as the cache key.
   */
  public Object getCacheKey() {
    return layerCache.getCanvasLock();
  }

  public void updateLayerState(TLspPaintRepresentationState representationState, Boolean invalidateLayeredActivation) {
    layerCache.repaintLayer(representationState, invalidateLayeredActivation);
    // Both adapters are updated so whichever one paints next sees the change.
    helper.invalidate();
  }

  public void setSynchronized(boolean sync) {
    layerCache.setAllLayersDirty(sync);
    helper.invalidate();
  }

  public void destroy() {
    // Destroys the helper first, then clears both references so the next paint or count builds
    // fresh adapters.
    helper.destroy();
    helper = null;
    layerCache = null;
  }

  public TLspPaintProgress paintLayer(ILcdGLDrawable paintContext, TLspPaintPhase renderConfig, TLspPaintRepresentationState representationState, ILspView view, LayerBase layer) {
    ensureInitialized(view);

    // The handle groups several layers, and its list decides which single layer paints for all of
    // them.
    List gxyLayers = ((AdapterLayerHandle) ((LayerAdapter) view.getServices().getServices().get(LayerAdapter.class)).findHandle(layer)).getLayers();

    //we only paint the lead layer: the first visible one among the handle's layers.
    ILcdLayer leadLayer = null;
    // Stops at the first visible entry. Example: for the list [A hidden, B visible, C visible] the
    // lead is B, so calls for A or C return COMPLETE at once and only the call for B draws.
    for (int i = 0; i < gxyLayers.size() && leadLayer == null; i++) {
      ILcdLayer gxyLayer = (ILcdLayer) gxyLayers.get(i);
      if (gxyLayer.isVisible()) {
        leadLayer = gxyLayer;
      }
    }

    // Reference comparison; non-lead layers report completion without drawing because the lead's
    // call paints the whole list.
    if (leadLayer != layer) {
      return TLspPaintProgress.COMPLETE;
    }

    TLspPaintProgress paintProgress;
    // Only a TLspViewXYZWorldTransformation3D selects the overview helper; every other
    // transformation goes through the layer cache.
    if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      paintProgress = helper.paintOverview(paintContext, renderConfig, representationState, view, gxyLayers);
    } else {
      paintProgress = layerCache.prepareLayerPaint(paintContext, renderConfig, representationState, view, gxyLayers, layer);
    }

    // let the status forwarder track the progress
    layerStateTracker.attachTerrain(paintProgress, gxyLayers);
    return paintProgress;
  }

  public int countObjectsInArea(LayerBase layer, ObjectFunction area, ILspView view) {
    ensureInitialized(view);
    // the counter stores its result in the array while running on the layer
    final int[] counter = new int[1];
    // The array serves as an out parameter for ObjectCounter; the value returned is whatever it
    // holds once runOnLayer returns.
    layer.runOnLayer(new ObjectCounter(this, view, counter, area));
    return counter[0];

  }

  /**
   * Builds a new model-to-world transformation on each call, from MODEL_REFERENCE to the view's
   * current world reference, and transforms WORLD_BOUNDS with it.
   */
  final ILcdBounds computeWorldBounds(ILspView view) {
    ModelXYZWorldTransformation modelToView = new ModelXYZWorldTransformation();
    modelToView.setModelReference(MODEL_REFERENCE);
    modelToView.setXYZWorldReference(view.getXYZWorldReference());
    TLspContext viewRef = new TLspContext(null, view);
    return ViewGlHelper.transformBounds(viewRef, WORLD_BOUNDS, modelToView, true, true);
  }

  public void applyPaintState(ILcdXYZWorldReference symbolReference, ViewProjections dependencies) {
    // Only XY world references reach the canvas; any other reference is ignored.
    if (symbolReference instanceof ILcdXYWorldReference) {
      layerCache.renderToCanvas((ILcdXYWorldReference) symbolReference, dependencies);
    }
  }

  public void clearLayerCache() {
    // Delegates to the layer cache's waitForPaintTasks and does nothing else.
    layerCache.waitForPaintTasks();
  }
}
