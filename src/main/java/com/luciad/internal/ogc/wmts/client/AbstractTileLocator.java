package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.wmts.WmtsLayer;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.TileRequest;
import com.luciad.ogc.wmts.client.WmtsModelDescriptor;
import com.luciad.util.Pair;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.Locks;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.ViewExtension;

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
public abstract class AbstractTileLocator<V extends ILcdView & ViewExtension, L extends ILcdLayer> {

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
  public TileRequest buildContext(final V view, final L viewLayer, final int x, final int y, final WmtsContextCreator contextCreator) {
    // early return if layer is invisible
    if (!viewLayer.isVisible()) {
      return null;
    }

    com.luciad.model.ILcdModel model = viewLayer.getModel();
    ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
    // Only a WmtsModelDescriptor carries the data source that supplies the layer, format, style
    // and dimensions. Any failed check in this method returns null rather than throwing.
    if (!(model.getModelDescriptor() instanceof WmtsModelDescriptor)) {
      return null;
    }
    TLcdWMTSDataSource dataSource = ((WmtsModelDescriptor) modelDescriptor).getDataSource();
    String layer = dataSource.getLayer();
    // The read lock is held until the request is built, which covers reading the first model
    // element.
    try (LockHandle modelLock = Locks.readLock(model)) {
      Enumeration elements = model.elements();
      if (!elements.hasMoreElements()) {
        return null;
      }

      // Only the first element is used, and it must be a WmtsLayerModel or the cast fails.
      WmtsLayerModel wmtsLayerModel = (WmtsLayerModel) elements.nextElement();
      TLcdWMTSClient client = wmtsLayerModel.getClient();

      TileCoordinate info = createTileInfo(wmtsLayerModel, viewLayer, view, x, y);
      if (info == null) {
        return null;
      }

      Optional<WmtsLayer> optionalLayer = findLayer(client, layer);
      if (!optionalLayer.isPresent()) {
        return null;
      }

      WmtsLayer layerInfo = optionalLayer.get();
      // A layer without info formats cannot answer GetFeatureInfo, so no request is built.
      if (layerInfo.getInfoFormats().isEmpty()) {
        return null;
      }

      if (layerInfo.getTileMatrixSetLinks().isEmpty()) {
        return null;
      }

      String tileMatrixSetName = ((TileMatrixSet) wmtsLayerModel.getLayerEntries().getKey()).getIdentifier().getName();

      // Links are matched by tile matrix set name. Each link's value list holds the tile matrix
      // identifiers, indexed by level.
      Optional<Pair<String, List<String>>> optionalTileMatrix = layerInfo.getTileMatrixSetLinks().stream().filter(tileMatrixWithNames -> tileMatrixWithNames.getKey().equals(tileMatrixSetName)).findFirst();
      if (!optionalTileMatrix.isPresent()) {
        return null;
      }

      Pair<String, List<String>> tileMatrix = optionalTileMatrix.get();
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

  private String resolveFormat(TLcdWMTSDataSource dataSource, WmtsLayer layerInfo) {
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

  private String resolveStyle(TLcdWMTSDataSource dataSource, WmtsLayer layerInfo) {
    String style = dataSource.getStyle();
    if (style == null) {
      style = layerInfo.getDefaultStyle();
    }
    return style;
  }

  private Map<String, String> resolveDimensions(TLcdWMTSDataSource dataSource, WmtsLayer layerInfo) {
    Map<String, String> dimensions = dataSource.getDimensions();
    Map<String, String> defaultDimensions = layerInfo.getDefaultDimensions();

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
  protected abstract TileCoordinate createTileInfo(ClientProvider wmtsLayerModel, L viewLayer, V view, int viewX, int viewY);

  /**
   * Layers are matched on an exact, case-sensitive id.
   */
  private Optional<WmtsLayer> findLayer(TLcdWMTSClient client, String layer) {
    return client.getLayers().stream().filter(it -> it.getId().equals(layer)).findFirst();
  }

}
