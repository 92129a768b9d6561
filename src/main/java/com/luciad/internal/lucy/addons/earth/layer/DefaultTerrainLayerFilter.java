/*
 * Builds a terrain elevation provider from the layers whose models are elevation models. The
 * layers come either from a map component's main GXY view or from a given collection. Both paths
 * filter with isElevationLayer and pass the remaining layers to createElevationProvider. That
 * method wraps their models in one TLcdEarthTerrainElevationProvider, or returns a zero-elevation
 * provider covering the whole world when no layer qualifies.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.earth.util.TLcdEarthTerrainElevationProvider;
import com.luciad.format.raster.TLcdElevationUtil;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Finds the elevation layers of a view and creates a terrain elevation provider from their models.
 */
public class DefaultTerrainLayerFilter implements TerrainLayerFilter {

  @Override
  public ALcdEarthTerrainElevationProvider getElevationProvider(ILcyMapComponent aMapComponent) {
    ILcdGXYView gxyview = aMapComponent.getMainGXYView();
    ArrayList elevationLayers = findElevationLayers(gxyview);
    return createElevationProvider(elevationLayers);
  }

  /**
   * Keeps the view's layer order, and createElevationProvider keeps it too, so the provider
   * receives the models in view order.
   */
  private ArrayList findElevationLayers(ILcdGXYView aGXYView) {
    ArrayList elevation_layers = new ArrayList();
    for (Enumeration layer_enumeration = aGXYView.layers(); layer_enumeration.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) layer_enumeration.nextElement();
      if (isElevationLayer(layer)) {
        elevation_layers.add(layer);
      }
    }
    return elevation_layers;
  }

  @Override
  public ALcdEarthTerrainElevationProvider getElevationProviderForLayers(Collection aElevationLayers) {
    // Null entries and layers without an elevation model are dropped here, so callers may pass any
    // mix of layers. A collection with no qualifying layer yields the zero-elevation provider.
    ArrayList validLayers = new ArrayList();
    for (Iterator it = aElevationLayers.iterator(); it.hasNext(); ) {
      ILcdLayer currLayer = (ILcdLayer) it.next();
      if (isElevationLayer(currLayer)) {
        validLayers.add(currLayer);
      }
    }
    return createElevationProvider(validLayers);
  }

  private ALcdEarthTerrainElevationProvider createElevationProvider(Collection aElevationLayers) {
    if (!aElevationLayers.isEmpty()) { // There was at least one elevation layer specified.
      // -- Get the models that produce the elevation values. --
      Vector elevationModels = new Vector(aElevationLayers.size());
      Iterator it = aElevationLayers.iterator();
      while (it.hasNext()) {
        elevationModels.add(((ILcdLayer) it.next()).getModel());
      }
      // -- Create the elevation provider. --
      return new TLcdEarthTerrainElevationProvider(elevationModels);
    } else { // Return elevation provider with default elevation.
      return new EmptyElevationProvider();
    }
  }

  @Override
  public boolean isElevationLayer(ILcdLayer aLayer) {
    // A null layer is never an elevation layer; otherwise the answer depends only on the layer's
    // model.
    return aLayer != null && TLcdElevationUtil.isElevationModel(aLayer.getModel());
  }

  /**
   * Fallback provider that answers 0 for every point, whatever its reference, and reports
   * world-wide lon/lat bounds.
   */
  private static class EmptyElevationProvider extends ALcdEarthTerrainElevationProvider implements ILcdBounded {
    private TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    /**
     * Origin at longitude -180 and latitude -90, spanning 360 by 180 degrees, which is the full
     * lon/lat range.
     */
    private TLcdLonLatBounds bounds = new TLcdLonLatBounds(-180, -90, 360, 180);

    @Override
    public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aPointReference) {
      return 0;
    }

    @Override
    public ILcdGeoReference getPreferredReference() {
      return geodeticReference;
    }

    @Override
    public ILcdBounds getBounds() {
      return bounds;
    }
  }


}
