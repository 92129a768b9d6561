package com.luciad.internal.format.bingmaps.tilesource;

import com.luciad.format.bingmaps.TLcdBingMapsCopyrightHolder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Models of image tile sources: one element, the source's earth tile set, in the pseudo-Mercator
 * grid reference.
 */
public final class TLinTileSourceLayerFactoryUtil {

  /**
   * The latitude, in degrees, at which the Mercator world becomes square; latitudes are clamped to
   * it because Mercator y grows without bound toward the poles.
   */
  private static final double MAX_LATITUDE = 85.05112878;

  private TLinTileSourceLayerFactoryUtil() {
  }

  public static ILcdModel createModel(ALinImageTileSource aTileSource, ILcdModelDescriptor aModelDescriptor) {
    TLinImageTileSourceTileSet tileSet = new TLinImageTileSourceTileSet(aTileSource, aModelDescriptor.getDisplayName());
    // The model uses the tile set's pseudo-Mercator grid reference and the given descriptor.
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(tileSet.getGeoReference(), aModelDescriptor);
    // No model event is fired, since the model was just created and has no listeners yet.
    model.addElement(tileSet, ILcdModel.NO_EVENT);
    return model;
  }

  public static boolean isValidModel(ILcdModel aModel) {
    return getTileSet(aModel) != null;
  }

  public static ALinImageTileSource getTileSource(ILcdModel aModel) {
    TLinImageTileSourceTileSet tileSet = getTileSet(aModel);
    return tileSet == null ? null : tileSet.getTileSource();
  }

  private static TLinImageTileSourceTileSet getTileSet(ILcdModel aModel) {
    if (aModel == null) {
      return null;
    }
    Enumeration<?> elements = aModel.elements();
    // Only the first element is checked; an empty model gives null.
    Object element = elements.hasMoreElements() ? elements.nextElement() : null;
    return element instanceof TLinImageTileSourceTileSet ? (TLinImageTileSourceTileSet) element : null;
  }

  /**
   * Collects the copyright notices of the visible layers whose models pass the filter, for a view of
   * the given size in pixels that shows the given area.
   *
   * @param aLayers     the layers of the view
   * @param aWGSBounds  the area the view shows, in longitude and latitude
   * @param aViewWidth  the width of the view, in pixels
   * @param aViewHeight the height of the view, in pixels
   * @param aModelFilter accepts the models whose copyright is shown
   */
  public static List<TLcdBingMapsCopyrightHolder> getCopyright(List<? extends ILcdLayer> aLayers, ILcdBounds aWGSBounds,
                                                               int aViewWidth, int aViewHeight, ILcdFilter<ILcdModel> aModelFilter) {
    // A linked set, so a notice shared by several layers appears once, in the order it was first
    // met.
    Set<TLcdBingMapsCopyrightHolder> result = new LinkedHashSet<>();
    double width = mercatorX(aWGSBounds.getLocation().getX() + aWGSBounds.getWidth()) - mercatorX(aWGSBounds.getLocation().getX());
    double height = mercatorY(aWGSBounds.getLocation().getY() + aWGSBounds.getHeight()) - mercatorY(aWGSBounds.getLocation().getY());
    // Pixels per square meter of the view: 1000 by 500 pixels over 1,000,000 by 500,000 meters
    // gives 1e-6. An area with no width or height gives 0, which selects level 0.
    double pixelDensity = width > 0 && height > 0 ? aViewWidth * (double) aViewHeight / (width * height) : 0;
    for (ILcdLayer layer : aLayers) {
      // The filter runs before the model check, so it is called with every visible layer's model,
      // including null and non-tile models.
      if (layer.isVisible() && aModelFilter.accept(layer.getModel()) && isValidModel(layer.getModel())) {
        ALinImageTileSource tileSource = getTileSource(layer.getModel());
        // One level per layer, passed as both the lowest and the highest level.
        int level = tileSource.getLevel(pixelDensity);
        result.addAll(tileSource.getCopyright(level, level, aWGSBounds));
      }
    }
    return new ArrayList<>(result);
  }

  private static double mercatorX(double aLongitude) {
    // Spherical Mercator x, in meters on the WGS84 equatorial radius.
    return Math.toRadians(aLongitude) * 6378137.0;
  }

  private static double mercatorY(double aLatitude) {
    // Clamping keeps the tangent finite near the poles.
    double latitude = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, aLatitude)));
    return Math.log(Math.tan(Math.PI / 4 + latitude / 2)) * 6378137.0;
  }
}
