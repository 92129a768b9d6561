package com.luciad.internal.ogc.wmts.client;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.wmts.WMTSLayer;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDescriptor;
import com.luciad.ogc.wmts.client.TileRequest;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdPair;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Class which can be implemented and used to identify a tile which corresponds to a given view coordinate.
 * The class can be used to build a {@link TileRequest}, which can be used to request feature info.
 * <p>
 * The class has two generic types:
 * <ul>
 *   <li>The generic type V is the type of the view</li>
 *   <li>The generic type L is the type of the layer</li>
 * </ul>
 */
public abstract class AbstractTileLocator<V extends ILcdView, L extends ILcdLayer> {

  private static final List<String> IMAGE_FORMATS = Arrays.asList("image/png", "image/jpeg");
  private static final List<String> JSON_FORMATS = Collections.singletonList("application/json");

  /**
   * Builds a {@link TileRequest} for the given view coordinate, using the given context creator.
   *
   * @param view           The view.
   * @param viewLayer      The layer in the view.
   * @param x              The view x-coordinate, in view coordinates.
   * @param y              The view y-coordinate, in view coordinates.
   * @param contextCreator The creator for the context object.
   *
   * @return The generated feature info tile context, or <code>null</code> if no context could be created.
   */
  public TileRequest locateTile(final V view, final L viewLayer, final int x, final int y, final WmtsContextCreator contextCreator) {
    // early return if layer is invisible
    if (!viewLayer.isVisible()) {
      return null;
    }

    com.luciad.model.ILcdModel model = viewLayer.getModel();
    ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
    // Only a TLcdWMTSModelDescriptor carries the data source that supplies the layer, format, style
    // and dimensions. Any failed check in this method returns null rather than throwing.
    if (!(model.getModelDescriptor() instanceof TLcdWMTSModelDescriptor)) {
      return null;
    }
    TLcdWMTSDataSource dataSource = ((TLcdWMTSModelDescriptor) modelDescriptor).getDataSource();
    String layer = dataSource.getLayer();
    // The read lock is held until the request is built, which covers reading the first model
    // element.
    try (TLcdLockUtil.Lock modelLock = TLcdLockUtil.readLock(model)) {
      Enumeration elements = model.elements();
      if (!elements.hasMoreElements()) {
        return null;
      }

      // Only the first element is used, and it must be a WmtsLayerModel or the cast fails.
      WmtsLayerModel wmtsLayerModel = (WmtsLayerModel) elements.nextElement();
      TLcdWMTSClient client = wmtsLayerModel.getClient();

      TileCoordinate info = locateTile(wmtsLayerModel, viewLayer, view, x, y);
      if (info == null) {
        return null;
      }

      Optional<WMTSLayer> optionalLayer = findLayer(client, layer);
      if (!optionalLayer.isPresent()) {
        return null;
      }

      WMTSLayer layerInfo = optionalLayer.get();
      // A layer without info formats cannot answer GetFeatureInfo, so no request is built.
      if (layerInfo.getInfoFormats().isEmpty()) {
        return null;
      }

      if (layerInfo.getEntries().isEmpty()) {
        return null;
      }

      String tileMatrixSetName = ((TileMatrixSet) wmtsLayerModel.getLayerEntries().getKey()).getIdentifier().getName();

      // Links are matched by tile matrix set name. Each link's value list holds the tile matrix
      // identifiers, indexed by level.
      Optional<TLcdPair<String, List<String>>> optionalTileMatrix = layerInfo.getEntries().stream().filter(tileMatrixWithNames -> tileMatrixWithNames.getKey().equals(tileMatrixSetName)).findFirst();
      if (!optionalTileMatrix.isPresent()) {
        return null;
      }

      TLcdPair<String, List<String>> tileMatrix = optionalTileMatrix.get();
      String tileMatrixSet = tileMatrix.getKey();
      // The level from createTileInfo indexes this list directly. A level at or beyond the list
      // size throws IndexOutOfBoundsException.
      String tileMatrixValue = tileMatrix.getValue().get(info.getLevel());

      String format = resolveFormat(dataSource, layerInfo);
      if (format == null) {
        return null;
      }

      String style = resolveStyle(dataSource, layerInfo);
      Map<String, String> dimensions = resolveDimensions(dataSource, layerInfo);
      // Only application/json is accepted as info format, even when the layer lists others.
      Optional<String> jsonFormat = layerInfo.getInfoFormats().stream().filter(JSON_FORMATS::contains).findFirst();

      if (!jsonFormat.isPresent()) {
        return null;
      }

      return contextCreator.createContext(layer, style, tileMatrixSet, tileMatrixValue, info.getRow(), info.getColumn(), format, dimensions, info.getTileI(), info.getTileJ(), jsonFormat
          .get());
    }
  }

  private String resolveFormat(TLcdWMTSDataSource dataSource, WMTSLayer layerInfo) {
    String format = dataSource.getFormat();
    if (format == null) {
      // Without an explicit format, PNG is preferred, then JPEG, then the layer's first listed
      // format. The result is null if the layer lists none.
      Optional<String> optionalFormat = IMAGE_FORMATS.stream().filter(imageFormat -> layerInfo.getFormats().contains(imageFormat)).findFirst();
      if (optionalFormat.isPresent()) {
        return optionalFormat.get();
      }
      return layerInfo.getFormats().stream().findFirst().orElse(null);
    }
    return format;
  }

  private String resolveStyle(TLcdWMTSDataSource dataSource, WMTSLayer layerInfo) {
    String style = dataSource.getStyle();
    if (style == null) {
      style = layerInfo.getDefaultStyle();
    }
    return style;
  }

  private Map<String, String> resolveDimensions(TLcdWMTSDataSource dataSource, WMTSLayer layerInfo) {
    Map<String, String> dimensions = dataSource.getDimensions();
    Map<String, String> defaultDimensions = layerInfo.getDefaultDimensionValues();

    // Only keys already present in the data source map are considered. An entry with a null value
    // takes the layer default for that key, if there is one. Values are put into the map from
    // getDimensions, which is then returned.
    for (Map.Entry<String, String> entry : dimensions.entrySet()) {
      String key = entry.getKey();
      String defaultDimensionValue = defaultDimensions.get(key);
      String dimensionValue = entry.getValue();
      if (dimensionValue == null && defaultDimensionValue != null) {
        dimensions.put(key, defaultDimensionValue);
      }
    }
    return dimensions;
  }

  /**
   * Creates the tile info for the given view coordinate.
   *
   * @param wmtsLayerModel The model of the layer.
   * @param viewLayer      The layer in the view.
   * @param view           The view.
   * @param viewX          The view x-coordinate, in view units.
   * @param viewY          The view y-coordinate, in view units.
   *
   * @return The generated tile info, or <code>null</code> if no context could be created.
   */
  protected abstract TileCoordinate locateTile(ClientProvider wmtsLayerModel, L viewLayer, V view, int viewX, int viewY);

  /**
   * The tile of the layer's image that holds the given point: the point is in the level with the
   * coarsest pixels that are still as fine as the view's pixels (else the finest level), and the
   * tile's row counts from the top, as in WMTS.
   *
   * @param aWmtsLayerModel    the element of the layer's model
   * @param aModelPoint        the point, in the model's reference
   * @param aModelPixelSize    the size of a view pixel, in the units of the model's reference
   * @return the tile and the pixel in it, or null when the point is outside the image
   */
  protected static TileCoordinate locateTile(ClientProvider aWmtsLayerModel, ILcdPoint aModelPoint, double aModelPixelSize) {
    ALcdImage image = ((WmtsLayerModel<?>) aWmtsLayerModel).getImage();
    if (!(image instanceof ALcdMultilevelImageMosaic)) {
      return null;
    }
    ALcdMultilevelImageMosaic multilevel = (ALcdMultilevelImageMosaic) image;
    int level = multilevel.getConfiguration().getNumberOfLevels() - 1;
    for (int i = 0; i < multilevel.getConfiguration().getNumberOfLevels(); i++) {
      if (multilevel.getLevel(i).getConfiguration().getPixelSizeX() <= aModelPixelSize) {
        level = i;
        break;
      }
    }
    ALcdImageMosaic.Configuration mosaic = multilevel.getLevel(level).getConfiguration();
    ILcdBounds grid = mosaic.getTileGridBounds();
    double x = aModelPoint.getX() - grid.getLocation().getX();
    double y = aModelPoint.getY() - grid.getLocation().getY();
    if (x < 0 || y < 0 || x >= grid.getWidth() || y >= grid.getHeight()) {
      return null;
    }
    long column = (long) (x / mosaic.getColumnWidth());
    long rowFromBottom = (long) (y / mosaic.getRowHeight());
    int tileI = (int) ((x - column * mosaic.getColumnWidth()) / mosaic.getPixelSizeX());
    int tileJ = (int) (((rowFromBottom + 1) * mosaic.getRowHeight() - y) / mosaic.getPixelSizeY());
    return new TileCoordinate(level, mosaic.getRowCount() - rowFromBottom - 1, column, tileI, tileJ);
  }

  /**
   * Layers are matched on an exact, case-sensitive id.
   */
  private Optional<WMTSLayer> findLayer(TLcdWMTSClient client, String layer) {
    return client.getLayers().stream().filter(it -> it.getId().equals(layer)).findFirst();
  }

}
