package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.model.TLcdVectorModel;

import java.io.IOException;
import java.sql.SQLException;
import java.util.function.Function;

/**
 * Model factory tailored to create models for a tile database.
 */
public abstract class TileDatabaseModelFactory {

  private final TileDatabase database;
  private final ConversionType settings;

  /**
   * Creates a new model factory for the given tile database.
   * @param aDatabase the database to read from.
   * @param aSettings The settings used to decode floating point tiles.
   */
  protected TileDatabaseModelFactory(TileDatabase aDatabase, ConversionType aSettings) {
    database = aDatabase;
    settings = aSettings;
  }

  /**
   * Creates a new model based on the database.
   * @return a model based on the database.
   * @throws IOException If the model could not be created.
   */
  public ILcdModel createModel() throws IOException {
    // Any SQLException or RuntimeException, including one thrown while building the model, is
    // rethrown as an IOException that keeps the original as its cause.
    try {
      TileSetInfo metadata = database.readMetadata();
      // Floating point tiles are decoded into elevation data, all other tiles into images.
      boolean hasHighDetailFormat = metadata.isFloatingPoint();
      ILcdEarthModelDescriptor baseModel = createSourceModel(metadata);

      TLcdVectorModel model = new TileDatabaseModel(this, (ILcdModelReference) metadata.getReference(), baseModel);
      model.setModelMetadataFunction(getModelMetadataFunction());

      // The tile set is the element of the model, as in the other earth models, which the earth
      // painters and the Lightspeed raster layers paint.
      TileDatabaseTileSet tileSet = new TileDatabaseTileSet(database, metadata, hasHighDetailFormat, settings);
      model.addElement(tileSet, ILcdModel.NO_EVENT);
      return model;
    } catch (SQLException | RuntimeException e) {
      TLinIOUtil.closeQuietly(database);
      IOException e1 = new IOException(e.getMessage());
      e1.initCause(e);
      throw e1;
    }
  }

  /**
   * Factory method to return the model descriptor of the model that contains the tile set.
   * @param aMetadata The metadata of the tile set.
   * @return the model descriptor of the model that contains the tile set.
   */
  protected abstract ILcdEarthModelDescriptor createSourceModel(TileSetInfo aMetadata);

  /**
   * Returns the function that creates the model metadata for a model.
   * @return the function that creates the model metadata for a model.
   */
  protected Function<ALcdModel, TLcdModelMetadata> getModelMetadataFunction() {
    // By default, the metadata holds only the model itself.
    return aModel ->
        TLcdModelMetadata.newBuilder()
          .fromModel(aModel)
          .build();
  }
}
