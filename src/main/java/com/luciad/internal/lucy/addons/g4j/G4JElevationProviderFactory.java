/*
 * Builds an elevation provider for the 3D view from the layers whose models pass
 * TLcdElevationUtil.isElevationModel. The layers come either from the map component's main GXY
 * view, in the order its layer enumeration returns them, or from a collection the caller supplies.
 * Both paths filter with isElevationLayer, then buildProvider turns the remaining layers' models
 * into one CompositeElevationProvider. When no layer qualifies, a nested provider that reports
 * height 0 over the whole globe is returned instead, so callers receive a non-null provider in
 * every case.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.format.raster.TLcdElevationUtil;
import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.lucy.addons.g4j.layermanagement.ILcyG4JElevationProviderFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class G4JElevationProviderFactory implements ILcyG4JElevationProviderFactory {

  /**
   * Fallback used when no elevation layer exists: every query returns 0, whatever point or
   * reference it is given.
   */
  private static class ZeroElevationProvider implements ILcdElevationProvider {

    private TLcdGeodeticReference reference;
    private TLcdLonLatBounds bounds;

    private ZeroElevationProvider() {
      this.reference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
      // The bounds span the whole globe: the lower-left corner is at longitude -180, latitude -90,
      // with a width of 360 and a height of 180 degrees, so every lon/lat point falls inside.
      this.bounds = new TLcdLonLatBounds(-180, -90, 360, 180);
    }

    public double retrieveElevationAt(double aX, double aY) {
      return 0;
    }

    public double retrieveElevationAt(ILcdPoint aPoint) {
      return 0;
    }

    public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
      return 0;
    }

    public ILcdModelReference getModelReference() {
      return reference;
    }

    public ILcdBounds getBounds() {
      return bounds;
    }
  }

  /**
   * Only the main GXY view of the map component is scanned for layers, so the component must
   * provide one.
   */
  public ILcdElevationProvider createElevationProvider(ILcyMapComponent aMapComponent) {
    ILcdGXYView gxyview = aMapComponent.getMainGXYView();
    ArrayList elevation_layers = collectElevationLayers(gxyview);
    return buildProvider(elevation_layers);
  }

  private ArrayList collectElevationLayers(ILcdGXYView aGXYView) {
    ArrayList elevation_layers = new ArrayList();
    Enumeration layer_enumeration = aGXYView.layers();
    while (layer_enumeration.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layer_enumeration.nextElement();
      if (isElevationLayer(layer)) {
        elevation_layers.add(layer);
      }
    }
    return elevation_layers;
  }

  /**
   * Each element must be an ILcdLayer, or the cast throws ClassCastException. Non-elevation layers
   * are dropped silently, so an empty or all-non-elevation collection yields the zero provider.
   */
  public ILcdElevationProvider createProviderFromLayers(Collection aElevationLayers) {
    ArrayList validLayers = new ArrayList();
    Iterator it = aElevationLayers.iterator();
    while (it.hasNext()) {
      ILcdLayer currLayer = (ILcdLayer) it.next();
      if (isElevationLayer(currLayer)) {
        validLayers.add(currLayer);
      }
    }

    return buildProvider(validLayers);
  }

  private ILcdElevationProvider buildProvider(Collection aElevationLayers) {
    if (!aElevationLayers.isEmpty()) {
      // The models keep the collection's order, e.g. layers [A, B] give the array [A's model, B's
      // model].
      ILcdModel[] elevationModels = new ILcdModel[aElevationLayers.size()];
      int index = 0;
      for (Iterator it = aElevationLayers.iterator(); it.hasNext();) {
        elevationModels[index++] = ((ILcdLayer)it.next()).getModel();
      }
      return new CompositeElevationProvider(elevationModels);
    } else {
      return new ZeroElevationProvider();
    }
  }

  public boolean isElevationLayer(ILcdLayer aLayer) {
    return TLcdElevationUtil.isElevationModel(aLayer.getModel());
  }
}
