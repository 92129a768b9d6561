package com.luciad.earth.elevation;

import com.luciad.earth.model.EarthModelType;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.painter.DtedTileLayer;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.elevation.HeightProvider;
import com.luciad.util.elevation.HeightProviders;
import com.luciad.util.elevation.InvalidParameterException;
import com.luciad.util.elevation.LayerHeightProviderFactory;
import com.luciad.util.elevation.MissingParameterException;
import com.luciad.util.elevation.ParameterLookup;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ChangeablePainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.PainterProviderLayer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * A {@code LayerHeightProviderFactory} for GXY layers of earth tile set models.
 * The resulting height providers use the height information as provided by
 * the painter provider of the layer.
 */
public class GxyElevationProviderFactory implements LayerHeightProviderFactory {

  /**
   * Returns null for non-GXY views or layers and for models that are not earth tile set models.
   */
  public HeightProvider createHeightProvider(ILcdLayer layer, ILcdView view, Map<String, Object> params, Map<String, Object> defaults) throws MissingParameterException, InvalidParameterException {
    if (!(view instanceof ILcdGXYView) || !(layer instanceof ILcdGXYLayer)) {
      return null;
    }

    ILcdGXYView gxyView = (ILcdGXYView) view;
    ILcdGXYLayer gxyLayer = (ILcdGXYLayer) layer;
    ILcdModel model = layer.getModel();

    if (!(model.getModelDescriptor() instanceof EarthModelType)) {
      return null;
    }

    // geoReference must be present in params or in defaults.
    ILcdGeoReference geo = (ILcdGeoReference) ParameterLookup.getRequired("geoReference", params, defaults);

    List<HeightProvider> providers = new ArrayList<HeightProvider>();
    for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
      // Every element must be a TileSet or the cast throws.
      TileSet ts = (TileSet) e.nextElement();
      // Each tile set gets its own copy of params, which is released after its provider is built.
      Map copiedParams = ParameterLookup.copy(params);
      HeightProvider provider = createProvider(
              ts, gxyLayer, gxyView, geo, copiedParams, defaults);
      if (provider == null) {
        // One tile set without a DTED painter makes the whole result null, even if earlier tile
        // sets produced providers.
        return null;
      } else {
        providers.add(provider);
      }
      ParameterLookup.release(copiedParams);
    }
    // With an empty model, the result is whatever HeightProviders.combine gives for an empty list.
    return HeightProviders.combine(providers);
  }

  /**
   * Creates a provider for the given elements.
   *
   * @param tileSet   The {@code TileSet}.
   * @param layer     The GXY layer.
   * @param view      The GXY view.
   * @param geo       The {@code GeoReference}.
   * @param params    Parameters, will be looked up first.
   * @param defaults  Defaults, will be looked up second.
   *
   * @return An elevation provider based on the given {@code tileSet} or
   * {@code null} if there's no support for it.
   */
  protected HeightProvider createProvider(TileSet tileSet, ILcdGXYLayer layer, ILcdGXYView view,
                             ILcdGeoReference geo, Map<String, Object> params, Map<String, Object> defaults) {
    // findPainterProvider here ignores the tile set, so every tile set of a layer gets the same
    // first DtedTileLayer.
    DtedTileLayer tiledLayer = findPainterProvider(tileSet, layer, view, geo, params, defaults);
    if (tiledLayer != null) {
      // The layer's model reference is the tile set's native reference. geo is the reference
      // requested by the caller.
      return new LazyElevationProvider(tileSet, (ILcdGeoReference) layer.getModel().getModelReference(), geo, tiledLayer);
    } else {
      return null;
    }
  }

  /**
   * Returns the first DtedTileLayer among the layer's painters. Returns null if the layer is no
   * PainterProviderLayer or has no such painter. The other arguments are unused here but are
   * passed to subclasses.
   */
  protected DtedTileLayer findPainterProvider(TileSet tileSet, ILcdGXYLayer layer,
                                              ILcdGXYView view, ILcdGeoReference geo, Map<String, Object> params, Map<String, Object> defaults) {
    // just loop over all and return the first DTED painter
    if (layer instanceof PainterProviderLayer) {
      for (ChangeablePainter painter : ((PainterProviderLayer) layer).getGXYPainterProviderArray()) {
        if (painter instanceof DtedTileLayer) {
          return (DtedTileLayer) painter;
        }
      }
    }
    return null;
  }

}
