/*
 * Answers elevation queries by asking the view's terrain layer for the elevation at a point, and
 * returns NaN whenever the terrain cannot answer. sample first checks the view services, the
 * draping bridge, the terrain layer and whether its elevation is ready, then whether the point
 * lies in the model bounds. Only after that does it convert the point into the view's 3D world and
 * query the terrain. getBounds computes those bounds once and caches them.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.earth.conversion.CoordinateUtils;
import com.luciad.internal.lightspeed.view.draping.DrapingBridge;
import com.luciad.internal.view.support.atmosphere.AtmosphereState;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.support.fit.ViewFit;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ModelException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.elevation.ElevationSampler;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

class TerrainSampler implements ElevationSampler {

  private final CachedRasterLayer layer;
  private final ILspView view;
  private final ILcdGridReference reference;
  private ILcdBounds fBounds;

  public TerrainSampler(CachedRasterLayer aLayer, ILspView aView, ILcdGridReference aReference) {
    layer = aLayer;
    view = aView;
    reference = aReference;
  }

  @Override
  public double sample(ILcdPoint aPoint) {
    if (view.getServices() == null) {
      return Double.NaN;
    }
    DrapingBridge viewBridge = ViewScaleUtils.getViewBridge(view);
    if (viewBridge == null) {
      return Double.NaN;
    }
    TerrainLayer terrainLayer = viewBridge.getTerrainLayer(layer);
    if (terrainLayer == null) {
      return Double.NaN;
    }
    if (!terrainLayer.isElevationReady()) {
      // terrain is not (yet) available
      return Double.NaN;
    }
    // Points outside the layer's model bounds, tested in 2D only, are rejected before any
    // coordinate conversion.
    if (!getBounds().contains2D(aPoint)) {
      return Double.NaN;
    }
    // The atmosphere state is created anew on each call, so the world reference and transformation
    // reflect the layer and view at the time of the sample.
    AtmosphereState atmosphereState = AtmosphereState.create(layer, view);

    ILcdXYZWorldReference reference3d = atmosphereState.getXYZWorldReference();
    ILcdPoint point3d;
    try {
      // Converts from the sampler's own grid reference to the atmosphere's world reference; a
      // failed conversion or a null result gives NaN.
      point3d = CoordinateUtils.transform(aPoint, this.reference, (ILcdGridReference) reference3d);
    } catch (ModelException e) {
      return Double.NaN;
    }
    if (point3d == null) return Double.NaN;

    TLcdXYZPoint mirroredPoint = new TLcdXYZPoint();
    // The converted point then passes through the atmosphere transformation into a new point, and
    // that point is what the terrain layer is queried with.
    atmosphereState.getTransformation().transform(point3d, mirroredPoint);

    return terrainLayer.getElevation(mirroredPoint, atmosphereState);
  }

  public ILcdBounds getBounds() {
    // Computed lazily on first use and cached; null bounds, a ModelException or a
    // TLcdNoBoundsException fall back to an empty TLcdXYZBounds, which is cached too, so the
    // computation is not retried.
    if (fBounds == null) {
      try {
        fBounds = ViewFit.computeBounds(layer.getLabel(), layer.getModel(), (ILcdModelReference) reference, null);
        if (fBounds == null) {
          fBounds = new TLcdXYZBounds();
        }
      } catch (ModelException e) {
        fBounds = new TLcdXYZBounds();
      } catch (TLcdNoBoundsException e) {
        fBounds = new TLcdXYZBounds();
      }
    }
    return fBounds;
  }
}
