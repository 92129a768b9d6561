/*
 * Tile set over multivalued coverage elements, whose values are merged by a CompositeValueProvider
 * shared with the delegate MultivaluedTileSet. Each element value is a ModelProviderEntry: the
 * decoded model plus a sampler from the factory, wrapped with clip bounds when the element names a
 * secondary source. Before a tile is rendered, the provider is cleared and refilled with the
 * entries of the elements to render. Sampling failures carry their entry, so load errors are
 * charged to the element that failed, and a replaced value has its model released.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.ExtendedMetadata;
import com.luciad.earth.model.ModelDecoderFactory;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.earth.util.ElevationSamplerFactory;
import com.luciad.internal.earth.metadata.MetadataComparator;
import com.luciad.internal.earth.tiles.ElementTileSet;
import com.luciad.internal.earth.tiles.KeyValueStore;
import com.luciad.internal.format.raster.RasterModelUtil;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Tile set that combines the values of multi-valued elements.
 */
public class MultiValuedTileSet<E extends DatasetMetadata> extends ElementTileSet<E> {

  private static final Logger logger = LoggerFactory.getLogger(MultiValuedTileSet.class);

  private final CompositeValueProvider values;
  private final ModelDecoderFactory model2;
  private final ElevationSamplerFactory provider;
  private final List<ElevationDescriptor> parameters;

  private final MultivaluedTileSet tileSet;

  /**
   * Creates a multi-valued tile set.
   * <p>
   * The value provider factory is used to create a provider for every element; it receives the
   * parameters and the geo-reference of this tile set.
   * </p>
   */
  public MultiValuedTileSet(
      ILcdBounds bounds, int scaleX, long stileX, long stileY, int tileWidth, int tileHeight,
      ILcdGeoReference geoReference,
      List<ElevationDescriptor> parameters,
      ModelDecoderFactory model2,
      ElevationSamplerFactory provider,
      KeyValueStore<E, Object> impl
  ) {
    // The CompositeValueProvider built here is fetched back after the super call; the casts below
    // depend on the delegate being this MultivaluedTileSet.
    super(
        new MultivaluedTileSet(
            scaleX, stileX, stileY, bounds, geoReference,
            tileWidth, tileHeight,
            new CompositeValueProvider(parameters)
        ),
        geoReference,
        impl,
        logger
    );

    this.parameters = parameters;
    this.model2 = model2;
    this.provider = provider;

    this.tileSet = (MultivaluedTileSet) getDelegateTileSet();
    this.values = (CompositeValueProvider) tileSet.getFinalFunction();
  }

  public MultivaluedTileSet getTileSet() {
    return tileSet;
  }

  public ModelDecoderFactory getModel2() {
    return model2;
  }

  public ElevationSamplerFactory getProvider() {
    return provider;
  }

  @Override
  public boolean isValidElement(E element) {
    // Elements of any other coverage type are rejected even when the base checks pass.
    return super.isValidElement(element) && element.getCoverageType() == CoverageType.MULTIVALUED;
  }

  @Override
  protected Comparator<E> createComparator() {
    return new MetadataComparator<E>();
  }

  @Override
  protected void handleLoadError(E element, int level, long indexX, long indexY, Exception e, Set<E> currentElements) throws IOException {
    // A value retrieval error is reported for the element whose entry failed, with the original cause.
    if (e instanceof ValueRetrievalException) {
      ValueRetrievalException retrievalException = (ValueRetrievalException) e;
      // Maps the failing entry back to its element so the error is reported for that element
      // instead of the one being loaded.
      E child = getElement(retrievalException.getEntry());
      super.handleLoadError(child, level, indexX, indexY, retrievalException.getException(), currentElements);
    } else {
      super.handleLoadError(element, level, indexX, indexY, e, currentElements);
    }
  }

  @Override
  protected void renderElements(
      SortedSet<E> elements,
      TileSetCoverage tileCoverage,
      int level, long indexX, long indexY, Object modelElement
  ) throws IOException {

    // Add the entries of the elements that are to be rendered to the value provider.
    this.values.removeAll();
    // Each addEntry puts its entry at the front, so the element that comes last in the set's order
    // is sampled first. Elements whose value is null, because their model could not be decoded,
    // are skipped.
    for (E element : elements) {
        Object value = getElementValue(element);
        if (value != null) {
            this.values.addEntry((ModelProviderEntry) value);
        }
    }
  }

  @Override
  protected Object createValue(E metadata) throws IOException {
    ILcdModel model = decodeModel(metadata, model2);
    // A null value here is what renderElements skips.
    if (model == null) {
      return null;
    }
    return new ModelProviderEntry(model, createProvider(metadata, model));
  }

  private ElevationSampler createProvider(E element,
                                          ILcdModel model) throws IOException {
    Map<String, Object> parameters = new HashMap<String, Object>();
    ILcdGeoReference geoReference = getModelReference();

    // The factory receives the tile set's reference and the value descriptors under these keys.
    parameters.put("geoReference", geoReference);
    parameters.put("parameters", this.parameters);

    ElevationSampler delegateProvider = provider.createSampler(model, parameters);
    // A missing sampler is an error rather than a skipped element.
    if (delegateProvider == null) {
      throw new IllegalArgumentException("Cannot create multi-valued provider for [" + element + "]");
    }
    ElevationSampler result = delegateProvider;
    if (element instanceof ExtendedMetadata) {
      ExtendedMetadata extendedMetadata = (ExtendedMetadata) element;
      result = applyDecoder(delegateProvider, (extendedMetadata).getSourceLabel(),(extendedMetadata).getSecondaryDecoder(), geoReference);
    }

    return result;
  }

  private ElevationSampler applyDecoder(ElevationSampler elevationProvider, String fileName, ILcdModelDecoder decoder, ILcdGeoReference geoReference) throws IOException {
    // Without a source label the sampler is used as it is; a label without a decoder throws.
    if (fileName == null) return elevationProvider;
    if (decoder == null) throw new IllegalArgumentException("Cannot decode [" + fileName + "]: no model decoder");

    if (logger.isDebugEnabled()) {
      logger.debug("Decoding [" + fileName + "]");
    }

    ILcdModel model;
    // Serializes decode calls on the same decoder instance.
    synchronized (decoder) {
      model = decoder.decode(fileName);
    }

    // An empty secondary model adds no clipping.
    if (model.elements().hasMoreElements()) {
      ElevationSampler result = elevationProvider;
      // The clip model's bounds are built in this tile set's reference, the same one the sampler
      // was given.
      result = new ClippedGeometry(result, new ClipModelBounds(model, geoReference));
      return result;
    }
    return elevationProvider;
  }

  @Override
  protected void onElementUpdated(E o, Object o1) {
    // Only previous values that are not null are released, through the model they hold.
    if (o1 != null) {
      RasterModelUtil.releaseModel(((ModelProviderEntry) o1).getModel());
    }
  }
}
