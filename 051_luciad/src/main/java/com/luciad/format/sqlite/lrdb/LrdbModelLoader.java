package com.luciad.format.sqlite.lrdb;

import com.luciad.earth.model.EarthModel;
import com.luciad.internal.format.sqlite.tiledb.AbstractTileDatabaseLoader;
import com.luciad.internal.format.sqlite.tiledb.TileDatabaseType;
import com.luciad.internal.format.sqlite.tiledb.TilePyramid;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelMetadata;

import java.io.IOException;
import java.util.Properties;
import java.util.function.Function;

class LrdbModelLoader
        extends AbstractTileDatabaseLoader {

  public LrdbModelLoader( String aName ) {
    super(
            new LrdbTileDatabase( aName, "", 1, openReadOnlyProperties() ),
            TileDatabaseType.LRDB
    );
  }

  /**
   * Decoding opens an existing file read-only and never creates a missing one.
   */
  private static Properties openReadOnlyProperties() {
    Properties connectionProperties = new Properties();
    connectionProperties.setProperty( "create_if_necessary", "false" );
    connectionProperties.setProperty( "read_only", "true" );
    return connectionProperties;
  }

  @Override
  public ILcdModel createModel() throws IOException {
    return super.createModel();
  }

  @Override
  protected EarthModel createEarthModel(TilePyramid aStructure) {
    return new LrdbEarthModel(aStructure);
  }

  @Override
  protected Function<TLcdVectorModel, ModelMetadata> getDescriptorFunction() {
    // The data source is always listed with the PNG MIME type, whatever tile format the file uses.
    return model -> {
      String sourceName = model.getModelDescriptor().getSourceName();
      return ModelMetadata.newBuilder()
               .model(model)
               .addDataSource(
                       new ILcdDataSource(
                               sourceName,
                               TLcdLRDBModelEncoder.PNG_MIME_TYPE
                       )
               )
               .formatName(TLcdLRDBModelDecoder.FORMAT_NAME)
               .build();
    };
  }
}
