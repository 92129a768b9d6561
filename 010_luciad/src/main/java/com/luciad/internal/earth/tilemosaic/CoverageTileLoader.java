/*
 * Builds the image layers that paint one mosaic tile from a set of image dataset elements. Each
 * element is turned into a layer through createValue, createLayer and buildLayer. The model comes
 * from the model resolver, and an optional clip model from the decoder resolver or the element's
 * own secondary decoder. When a tile is rendered, renderElements puts the layers of the loaded
 * elements into the shared ImageModel. handleLoadError reroutes paint failures to the element
 * whose layer failed. onElementUpdated prepares the raster model of a layer whose value changed.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.ExtendedMetadata;
import com.luciad.earth.model.ModelDecoderFactory;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.imagetile.ImageModel;
import com.luciad.earth.imagetile.LayerPaintException;
import com.luciad.internal.earth.metadata.MetadataComparator;
import com.luciad.internal.earth.tiles.ElementTileSet;
import com.luciad.internal.earth.tiles.KeyValueStore;
import com.luciad.internal.format.raster.RasterModels;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.Logger;
import com.luciad.view.LayerContainer;
import com.luciad.view.gxy.ChangeablePainter;
import com.luciad.view.gxy.CompositeLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.PainterLayer;
import com.luciad.view.gxy.clipping.ClippingPainterWrapper;

import java.io.IOException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Set;
import java.util.SortedSet;

/**
 * Implementation of {@link com.luciad.internal.earth.tiles.ElementTileSet} for building image coverages.
 *
 * @param <E> the element type
 */
public class CoverageTileLoader<E extends DatasetMetadata> extends ElementTileSet<E> {

  private final ImageModel tileLayer;
  private final ILcdGXYLayerFactory layerFactory;
  /**
   * Null until setModelResolver is called; createLayer passes it to decodeModel as is.
   */
  private ModelDecoderFactory modelResolver;
  /**
   * When set, it replaces the secondary decoder of every ExtendedMetadata element in decodeInto.
   */
  private ModelDecoderFactory decoderResolver;

  public CoverageTileLoader(ImageModel tileLayer, ILcdGXYLayerFactory layerFactory, ILcdGeoReference geoReference, KeyValueStore<E, Object> cache, Logger logger) {
    super(tileLayer, geoReference, cache, logger);
    this.tileLayer = tileLayer;
    this.layerFactory = layerFactory;
  }

  /**
   * Returns the resolver for creating model decoders.
   */
  public ModelDecoderFactory getModelResolver() {
    return modelResolver;
  }

  /**
   * Sets the model resolver which creates model decoders.
   */
  public void setModelResolver(ModelDecoderFactory modelResolver) {
    this.modelResolver = modelResolver;
  }

  /**
   * Returns the decoder resolver which creates decoders based on a source.
   */
  public ModelDecoderFactory getDecoderResolver() {
    return decoderResolver;
  }

  public void setDecoderResolver(ModelDecoderFactory decoderResolver) {
    this.decoderResolver = decoderResolver;
  }

  /**
   * Returns the layer factory used for creating the layers.
   */
  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory;
  }

  public ImageModel getTileLayer() {
    return tileLayer;
  }

  @Override
  public boolean isValidElement(E element) {
    // Elevation and multivalued elements are rejected even when the base class would accept them.
    return super.isValidElement(element) && element.getCoverageType() == CoverageType.IMAGE;
  }

  /**
   * Unwraps layer paint exceptions so that the error is handled for the element of the failing layer.
   */
  @Override
  protected void handleLoadError(E element, int level, long tileX, long tileY, Exception e, Set<E> ignoredElements) throws IOException {
    // A paint failure is reported against the element that owns the failing layer, not the element
    // being loaded. The cause of the exception is passed on in place of the wrapper.
    if (e instanceof LayerPaintException) {
      LayerPaintException ex = (LayerPaintException) e;
      super.handleLoadError(getElement(ex.getLayer()), level, tileX, tileY, (Exception) ex.getCause(), ignoredElements);
    } else {
      super.handleLoadError(element, level, tileX, tileY, e, ignoredElements);
    }
  }

  @Override
  protected Comparator<E> createComparator() {
    return new MetadataComparator<>();
  }

  /**
   * Replaces the layers of the tile layer by the layers of the loaded elements.
   */
  @Override
  protected void renderElements(SortedSet<E> loadedElements, TileSetCoverage coverage, int level, long tileX, long tileY, Object rendererTile) throws IOException {
    // Clears the layers of the previously rendered tile, so only elements loaded for this tile are
    // painted.
    getTileLayer().removeAllLayers();
    // Collect the layers we need to render,
    for (DatasetMetadata layerClip : loadedElements) {
      // createValue produces these values as layers. Elements whose layer could not be built have
      // a null value and are skipped. Layers are added in the iteration order of the sorted set.
      ILcdGXYLayer layer = (ILcdGXYLayer) getElementValue((E) layerClip);
      if (layer != null) {
        getTileLayer().addLayer(layer);
      }
    }
  }

  protected ILcdGXYLayer createLayer(E element) throws IOException {
    // A null model gives a null layer rather than an error, and renderElements skips that element.
    ILcdModel model = decodeModel(element, modelResolver);
    if (model != null) {
      return buildLayer(element, model);
    }
    return null;
  }

  protected ILcdGXYLayer buildLayer(E element, ILcdModel model) throws IOException {
    // Build the layer from the model
    ILcdGXYLayer result = layerFactory.createGXYLayer(model);

    // A factory that cannot handle the model is an error for this element, unlike an undecodable
    // model.
    if (result == null) {
      throw new IllegalArgumentException("No layer factory for: " + element.getSourceName());
    }

    // Optionally decode a source into the layer
    if (element instanceof ExtendedMetadata) {
      ExtendedMetadata meta = (ExtendedMetadata) element;
      decodeInto(result, meta.getSourceLabel(), meta.getSecondaryDecoder());
    }
    return result;
  }

  /**
   * Decodes a clip model from the given source and installs it on the painters of the layer.
   */
  protected void decodeInto(ILcdGXYLayer layer, String sourceLabel, ILcdModelDecoder decoder) throws IOException {
    // A null source label means no clipping, even when a decoder is available.
    if (sourceLabel == null) {
      return;
    }

    if (decoderResolver != null) {
      decoder = decoderResolver.createDecoder(sourceLabel, null);
    }

    if (decoder == null) {
      throw new IllegalArgumentException("No model decoder for: " + sourceLabel);
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Decoding [" + sourceLabel + "]");
    }

    ILcdModel model;
    // Locks on the decoder so loads on several threads never run decode on the same decoder
    // instance at the same time.
    synchronized (decoder) {
      model = decoder.decode(sourceLabel);
    }

    // An empty clip model leaves the layer unclipped instead of wrapping its painters.
    if (hasElements(layer, model)) {
      installPainter(layer, model);
    }
  }

  private boolean hasElements(ILcdGXYLayer layer, ILcdModel model) {
    return model.elements().hasMoreElements();
  }

  /**
   * Walks the layer tree and wraps each painter provider it finds with a ClippingPainterWrapper
   * over the clip model. Composite layers recurse into their children. Types that are neither
   * PainterLayer nor CompositeLayer only log an error. Any LayerContainer also has its child
   * layers visited, through the enumeration below.
   */
  protected void installPainter(ILcdGXYLayer source, ILcdModel model) {
    if (source instanceof PainterLayer) {
      PainterLayer layer = (PainterLayer) source;
      ChangeablePainter provider = layer.getGXYPainterProvider();
      layer.setGXYPainterProvider(new ClippingPainterWrapper(provider, model));
    } else if (source instanceof CompositeLayer) {
      CompositeLayer group = (CompositeLayer) source;
      for (int i = 0; i < group.getLayerCount(); i++) {
        ILcdGXYLayer layer = group.getLayer(i);
        installPainter(layer, model);
      }
    } else {
      logger.error("Can't install TLcdGXYClippingPainterWrapper on " + source.getClass().getName());
    }

    if (source instanceof LayerContainer) {
      LayerContainer layer = (LayerContainer) source;
      for (Enumeration e = layer.layers(); e.hasMoreElements(); ) {
        ILcdGXYLayer l = (ILcdGXYLayer) e.nextElement();
        installPainter(l, model);
      }
    }
  }

  @Override
  protected void onElementUpdated(E element, Object value) {
    // A null value means no layer was built, so there is no model to prepare.
    if (value != null) {
      ILcdGXYLayer source = (ILcdGXYLayer) value;
      prepareModel(source.getModel());
    }
  }

  /**
   * Prepares the model of an updated layer.
   *
   * @param model The model to prepare.
   */
  protected void prepareModel(ILcdModel model) {
    RasterModels.prepare(model);
  }

  @Override
  protected Object createValue(DatasetMetadata element) throws IOException {
    // The base class calls this to create the per-element value, so each element value here is an
    // ILcdGXYLayer or null.
    return createLayer((E) element);
  }
}
