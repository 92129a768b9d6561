package com.luciad.format.mbtiles;

import com.luciad.earth.model.TileSetDescriptor;
import com.luciad.internal.format.sqlite.tiledb.AbstractTileDbModelBuilder;
import com.luciad.internal.format.sqlite.tiledb.TileDb;
import com.luciad.internal.format.sqlite.tiledb.TileDbFormat;
import com.luciad.internal.format.sqlite.tiledb.TileDescriptorDatabase;
import com.luciad.model.BaseModel;
import com.luciad.model.ModelMetadata;

import java.util.Map;
import java.util.function.Function;

/**
 * <p>Creates and configures the model of an MBTiles set of image tiles.</p>
 *
 * <p>The model, when created, is given a custom model descriptor, created by the
 * {@link #createModelDescriptor(TileDb) createModelDescriptor()} method.</p>
 */
class TileDatabaseModelBuilder extends AbstractTileDbModelBuilder {

  private final TLcdMBTilesDataSource dataSource;
  private Map<String, String> metadata;

  /**
   * <p>Constructs a builder for the given database.</p>
   *
   * @param aTileDescriptorDatabase a database describing the tiles of the new model
   */
  TileDatabaseModelBuilder(TileDescriptorDatabase aTileDescriptorDatabase, TLcdMBTilesDataSource aDataSource, Map<String, String> someMetadata) {
    super(aTileDescriptorDatabase, TileDbFormat.MBTILES);
    dataSource = aDataSource;
    metadata = someMetadata;
  }

  /**
   * The descriptor must stay an MBTilesModelDescriptor, because the metadata function below casts
   * the model's descriptor to that type.
   */
  protected TileSetDescriptor createModelDescriptor(TileDb aTileDb) {
    return new TileDatabaseDescriptor(aTileDb, dataSource, metadata);
  }

  @Override
  protected Function<BaseModel, ModelMetadata> createModelMetadataFunction() {
    // The format string matches TLcdMBTilesModelDecoder.FORMAT_NAME, so raster and vector models
    // report the same format. Unlike the vector model, no data category is set here.
    return model -> ModelMetadata.newBuilder().fromModel(model).format(
        "MBTiles"
    ).bounds(
        ( (MBTilesModelDescriptor) model.getModelDescriptor() ).getDataBounds()
    ).build();
  }
}
