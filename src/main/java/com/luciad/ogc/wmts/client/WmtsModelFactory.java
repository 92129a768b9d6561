/*
 * Builds the tiled images behind WMTS models. createModelWithDimensions copies a data source with
 * extra dimension values, then repeats the tile matrix set search. It takes a quadtree set if the
 * layer has one, otherwise any set the filter accepts, and returns null when neither exists. Both
 * create methods end in the same createTileLayer call, with geographic flag and scale derived from
 * the reference. copyImage redraws an image into a new one of a given type.
 */
package com.luciad.ogc.wmts.client;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.ogc.wmts.WmtsUtil;
import com.luciad.internal.ogc.wmts.client.WmtsClientDefaults;
import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.OperationMetadata;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.ogc.wmts.model.WMTSCapabilities;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageTypeSpecifier;

class WmtsModelFactory {

  private static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(WmtsModelFactory.class);

  /**
   * Entries of aDimensionValues are added to those already on the data source, replacing any value
   * under the same key.
   */
  static ALcdImage createModelWithDimensions(TLcdWMTSDataSource aDataSource, TLcdWMTSClient aClient, ILcdModelReference aModelReference, Map<String, String> aDimensionValues) {
    TLcdWMTSDataSourceBuilder dataSourceBuilder = aDataSource.asBuilder();
    for (Map.Entry<String, String> dim : aDimensionValues.entrySet()) {
      dataSourceBuilder.putDimension(dim.getKey(), dim.getValue());
    }
    aDataSource = dataSourceBuilder.build();
    // Effectively final copy, so the trace lambda can capture the rebuilt source.
    TLcdWMTSDataSource finalDataSource = aDataSource;
    LOG.trace(() -> "new datasource: " + finalDataSource);
    return WmtsModelFactory.createModel(aDataSource, aClient, aModelReference);
  }

  /**
   * Unlike the decoder, this uses the given reference as is for both structures, without
   * adjustReference.
   */
  private static ALcdImage createModel(TLcdWMTSDataSource aDataSource, TLcdWMTSClient aClient, ILcdModelReference aModelReference) {
    Layer layer = aClient.getLayerDefinition(aDataSource.getLayer());
    WMTSCapabilities caps = (WMTSCapabilities) aClient.getCapabilities();
    List<TileMatrixSet> matrixSets = caps.getContents().getTileMatrixSets();
    TLcdPair<TileMatrixSet, OperationMetadata> pair =
        WmtsUtil.findTileMatrixSet(layer, matrixSets, true, WmtsClientDefaults.TILE_STRUCTURE_FILTER);
    ALcdImage model;
    if (pair != null) {
      model = createQuadtreeModel(aClient, aDataSource, pair, aModelReference);
    } else {
      LOG.debug(() -> "No quadtree tile structure found for WMTS layer " + aDataSource.getLayer());
      pair = WmtsUtil.findTileMatrixSet(layer, matrixSets, false, WmtsClientDefaults.TILE_STRUCTURE_FILTER);
      if (pair == null) {
        LOG.warn(() -> "No suitable tile structure found for WMTS layer " + aDataSource.getLayer());
        return null;
      }
      model = createNonQuadtreeModel(aClient, aDataSource, pair, aModelReference);
    }
    return model;
  }

  /**
   * Builds the multilevel image of the layer, whose levels are the tile matrices of the quad tree
   * tile matrix set; null when the layer has no data.
   */
  static ALcdImage createQuadtreeModel(TLcdWMTSClient aClient, TLcdWMTSDataSource aDataSource, TLcdPair<TileMatrixSet, OperationMetadata> aPair, ILcdModelReference aModelReference) {
    // The layer is looked up again by name from the data source rather than passed in by the
    // caller.
    Layer layer = aClient.getLayerDefinition(aDataSource.getLayer());
    boolean isGeographic = aModelReference instanceof ILcdGeodeticReference;
    double scale = WmtsUtil.getScale(aModelReference);
    return aClient.createTileLayer(layer, aPair.getKey(), aPair.getValue(), aDataSource.getFormat(), aDataSource.getStyle(),
                                   aDataSource.getDimensions(), aModelReference, scale, isGeographic);
  }

  static ALcdImage createNonQuadtreeModel(TLcdWMTSClient aClient, TLcdWMTSDataSource aDataSource, TLcdPair<TileMatrixSet, OperationMetadata> aPair, ILcdModelReference aModelReference) {
    Layer layer = aClient.getLayerDefinition(aDataSource.getLayer());
    boolean isGeographic = aModelReference instanceof ILcdGeodeticReference;
    double scale = WmtsUtil.getScale(aModelReference);
    return aClient.createTileLayer(layer, aPair.getKey(), aPair.getValue(), aDataSource.getFormat(), aDataSource.getStyle(),
                                   aDataSource.getDimensions(), aModelReference, scale, isGeographic);
  }

  static BufferedImage copyImage(BufferedImage aImage, ImageTypeSpecifier aImageType) {
    // The copy has the source's size, and drawImage targets that same width and height, so pixels
    // are converted to the new image type without resizing.
    BufferedImage newImage = aImageType.createBufferedImage(aImage.getWidth(), aImage.getHeight());
    newImage.createGraphics().drawImage(aImage, 0, 0, newImage.getWidth(), newImage.getHeight(), null);
    return newImage;
  }
}
