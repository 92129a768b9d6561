/*
 * Decodes MBTiles sets, given as a location string or as a TLcdMBTilesDataSource, into models. A
 * string is first resolved to a data source by the first per-type decoder that accepts it.
 * decodeSource then branches on the data type: image tiles become a raster model built from a tile
 * database, and vector tiles become a vector model holding a single node. Both paths read the
 * set's metadata again from its location and pass it, together with the data source, on to the
 * model's descriptor.
 */
package com.luciad.format.mbtiles;

import com.luciad.internal.format.mbtiles.DataSourceFactory;
import com.luciad.internal.format.mbtiles.MBTilesDecoder;
import com.luciad.internal.format.mbtiles.MBTilesModelReferences;
import com.luciad.internal.format.mbtiles.MBTilesSource;
import com.luciad.internal.format.sqlite.tiledb.TileDescriptorDatabase;
import com.luciad.internal.io.InputStreamFactories;
import com.luciad.internal.view.ModelBoundsProviderRegistry;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.DataCategory;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ModelMetadata;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *   A {@link ILcdModelDecoder model decoder} for MBTiles sets.
 * </p>
 *
 * <p>
 *   A source for this decoder is either the location of an MBTiles file or a tile.json endpoint.
 * </p>
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdMBTilesModelDecoder implements ILcdModelDecoder {

  public static final String FORMAT_NAME = "MBTiles";

  /**
   * Holds one decoder per SourceType value, filled in the constructor. As an EnumMap it iterates
   * in declaration order, so FILE is tried before SERVICE.
   */
  private final EnumMap<SourceType, MBTilesDecoder> decodersByType;

  private ILcdInputStreamFactory inputStreamFactory = InputStreamFactories.createDefault();

  static {
    // Register required customizations
    ModelBoundsProviderRegistry.getInstance().register(new MBTilesBoundsProvider());
    // Runs once when the class is loaded, so the bounds provider is registered and the data source
    // supplier is set before any decoder instance exists, however many are created.
    DataSourceFactory.setSupplier(TLcdMBTilesDataSource::new);
  }

  public TLcdMBTilesModelDecoder() {
    decodersByType = new EnumMap<>(SourceType.class);

    // Each factory receives this decoder itself, so every per-type decoder is bound to the
    // instance that owns it.
    Arrays.stream(SourceType.values())
        .forEach(sourceType ->{
          decodersByType.put(sourceType, sourceType.getDecoderFactory().apply(this));});
  }

  @Override
  public String getDisplayName() {
    return FORMAT_NAME;
  }

  @Override
  public boolean canDecodeSource( ILcdDataSource aDataSource ) {
    // && binds tighter than ||, so a supported MBTiles data source is accepted at once, and
    // anything else falls back to the interface's default check.
    return aDataSource instanceof TLcdMBTilesDataSource && ( (TLcdMBTilesDataSource) aDataSource ).isSupported() ||
           ILcdModelDecoder.super.canDecodeSource(aDataSource);
  }

  @Override
  public ILcdModel decodeSource( ILcdDataSource aDataSource ) throws IOException {
    if (!canDecodeSource(aDataSource)) {
      String error = "Cannot decode source " + aDataSource.getDescription();

      // The reason is appended only for MBTiles data sources, e.g. ": Data type 'X' is not
      // supported" when the type is neither image nor vector tiles.
      if (aDataSource instanceof TLcdMBTilesDataSource) {
        error = error + ": " + ( (TLcdMBTilesDataSource) aDataSource ).getUnsupportedReason();
      }

      throw new IOException(error);
    }

    // Sources accepted only by the default check are decoded by the interface's default
    // implementation.
    if (!(aDataSource instanceof TLcdMBTilesDataSource)) {
      return ILcdModelDecoder.super.decodeSource(aDataSource);
    }

    TLcdMBTilesDataSource mbTilesDataSource = (TLcdMBTilesDataSource) aDataSource;

    switch (mbTilesDataSource.getDataType()) {
      case IMAGE_TILES:
        return createImageModel(mbTilesDataSource);
      case VECTOR_TILES:
        return createVectorModel(mbTilesDataSource);
      default:
        throw new IOException("Incompatible data source: " + aDataSource);
    }
  }

  @Override
  public boolean canDecodeSource( String aSource ) {
    // A location is decodable when any per-type decoder accepts it.
    return decodersByType.values().stream().anyMatch(mbTilesDecoder -> mbTilesDecoder.canDecodeSource(aSource));
  }

  @Override
  public ILcdModel decode( String aSource ) throws IOException {
    if (!canDecodeSource(aSource)) {
      throw new IOException("Invalid file");
    }

    // Opens the set through the first accepting decoder; its data type then decides whether
    // decoding goes on or an IOException is thrown.
    TLcdMBTilesDataSource dataSource = resolveDataSource(aSource);

    if (dataSource.isSupported()) {
      return decodeSource(dataSource);
    }

    throw new IOException("Could not find compatible data set in MBTiles file");
  }

  /**
   * Provides a list of data sources that each represent an MBTiles reference, identified by the given source.
   *
   * @param aSource the location of the MBTiles file
   * @return a list with a single entry pointing to the given location
   * @throws IOException if the given source cannot be an MBTiles file
   */
  public List<TLcdMBTilesDataSource> listDataSources( String aSource ) throws IOException {
    // Always returns exactly one element; any failure surfaces as the IOException from
    // resolveDataSource.
    return Collections.singletonList(resolveDataSource(aSource));
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setInputStreamFactory( ILcdInputStreamFactory anInputStreamFactory ) {
    inputStreamFactory = anInputStreamFactory;
  }

  private TLcdMBTilesDataSource resolveDataSource(String source) throws IOException {
    // Values are visited in SourceType order, so a location accepted by both decoders is opened as
    // FILE.
    for (MBTilesDecoder mbTilesDecoder : decodersByType.values()) {
      if (mbTilesDecoder.canDecodeSource(source)) {
        return mbTilesDecoder.openDataSource(source);
      }
    }

    throw new IOException(source + " is not a valid .mbtiles file or tile.json endpoint");
  }

  private Map<String, String> readMetadata(String source) throws IOException {
    for (MBTilesDecoder mbTilesDecoder : decodersByType.values()) {
      if (mbTilesDecoder.canDecodeSource(source)) {
        return mbTilesDecoder.readMetadata(source);
      }
    }

    throw new IOException(source + " is not a valid .mbtiles file or tile.json endpoint");
  }

  private ILcdModel createImageModel( TLcdMBTilesDataSource source ) throws IOException {
    TileDescriptorDatabase db = decodersByType.get(source.getSourceType()).createTileDb(source);
    // The tile database comes from the decoder matching the data source's SourceType, while the
    // metadata is read through the first decoder that accepts the location string.
    return new TileDatabaseModelBuilder(db, source, readMetadata(source.getSource())).createModel();
  }

  private ILcdModel createVectorModel( TLcdMBTilesDataSource source ) throws IOException {
    MBTilesSource mbTilesSource = decodersByType.get(source.getSourceType()).createTileSource(source);
    MbTileNode node = new MbTileNode(mbTilesSource, null, 0, 0, 0);
    TLcdVectorModel model = new TLcdVectorModel(
        MBTilesModelReferences.VECTOR_TILE_REFERENCE,
        new MBTilesServiceDescriptor(
            source.getSource(), FORMAT_NAME, source.getName(), source, source.getDataBounds(), readMetadata(source.getSource())
        )
    );
    model.addElement(node, 2);
    // The cast holds because the descriptor given above is an MBTilesServiceDescriptor, so the
    // bounds are the data source's bounds stored there.
    model.setModelMetadataFunction( context -> ModelMetadata.newBuilder().fromModel(context).format(FORMAT_NAME).bounds(
        ( (MBTilesModelDescriptor) context.getModelDescriptor() ).getDataBounds()
    ).dataCategories(
        Collections.singleton(DataCategory.VECTOR)
    ).build());
    // Closing the tile source opened above is tied to disposing of the model, which owns it from
    // here on.
    model.setModelDisposer(model1 -> mbTilesSource.close());

    return model;
  }

}
