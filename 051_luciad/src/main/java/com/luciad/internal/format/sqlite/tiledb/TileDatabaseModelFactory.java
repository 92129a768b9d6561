package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.aK;
import com.luciad.model.ad;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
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
  public com.luciad.model.ILcdModel createModel() throws IOException {
    // Any SQLException or RuntimeException, including one thrown while building the model, is
    // rethrown as an IOException that keeps the original as its cause.
    try {
      TileSetInfo metadata = database.readMetadata();
      // Floating point tiles get value bands with a no-data value. All other tiles get bands from
      // the default RGB colour model.
      boolean hasHighDetailFormat = metadata.isFloatingPoint();
      com.luciad.earth.model.c baseModel = createSourceModel(metadata);

      aK model = new TileDatabaseModel(this, (ILcdModelReference) metadata.getReference(), baseModel);
      model.setModelMetadataFunction(getModelMetadataFunction());

      List bands;
      if (!hasHighDetailFormat) {
        ColorModel aColorModel = ColorModel.getRGBdefault();
        bands = com.luciad.internal.imaging.g.p.h(aColorModel);
      } else {
        Double noDataValue = metadata.getNoDataValue();
        // A missing no-data value is stored as NaN.
        double actualNoDataValue = noDataValue == null ? Double.NaN : noDataValue;
        bands = com.luciad.internal.imaging.g.p.a(com.luciad.internal.imaging.g.p.EcB, com.luciad.d.e.mzX, actualNoDataValue);
      }

      TileDatabaseTileSet tileSet = new TileDatabaseTileSet(database, metadata, hasHighDetailFormat, settings);
      // The reference is passed only when it is an ILcdModelReference, and null is passed
      // otherwise.
      com.luciad.internal.earth.b.b.q wrappedTileSet = new com.luciad.internal.earth.b.b.q(tileSet, metadata.getReference() instanceof ILcdModelReference ? (ILcdModelReference) metadata.getReference() : null, bands);
      // The wrapped tile set, not the raw TileDatabaseTileSet, is the element of the model.
      model.addElement(wrappedTileSet, 2);
      return model;
    } catch (SQLException | RuntimeException e) {
      com.luciad.internal.io.A.d(database);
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
  protected abstract com.luciad.earth.model.c createSourceModel(TileSetInfo aMetadata);

  /**
   * Returns the function that creates the model metadata for a model.
   * @return the function that creates the model metadata for a model.
   */
  protected Function<com.luciad.model.a, ad> getModelMetadataFunction() {
    // By default, the metadata holds only the model itself.
    return aModel ->
        ad.fMI()
          .iz(aModel)
          .fMK();
  }
}
