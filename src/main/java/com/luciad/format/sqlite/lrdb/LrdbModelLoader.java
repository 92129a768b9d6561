/*
 * Builds a model from an existing LRDB file without ever writing to it. The constructor wraps the
 * file in an LrdbTileDatabase that is opened read-only and is never created, and hands it to the
 * shared tile-database model factory together with the LRDB conversion type. Two overrides fill in
 * what the factory leaves open: an earth model descriptor built from the tile set's source, type
 * and name, and a function that builds each model's metadata.
 */
package com.luciad.format.sqlite.lrdb;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.internal.format.sqlite.tiledb.ConversionType;
import com.luciad.internal.format.sqlite.tiledb.TileDatabaseModelFactory;
import com.luciad.internal.format.sqlite.tiledb.TileSetInfo;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdDataSource;
import com.luciad.model.TLcdModelMetadata;

import java.io.IOException;
import java.util.Properties;
import java.util.function.Function;

class LrdbModelLoader
        extends TileDatabaseModelFactory {

  public LrdbModelLoader( String aName ) {
    super(
            new LrdbTileDatabase( aName, "", 1, openReadOnlyProperties() ),
            ConversionType.LRDB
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

  /**
   * The type name of the earth model descriptor tells imagery from elevation models.
   */
  @Override
  protected ILcdEarthModelDescriptor createSourceModel(TileSetInfo aStructure) {
    return new TLcdEarthModelDescriptor(aStructure.getSourceName(), aStructure.getTypeName(), aStructure.getName());
  }

  @Override
  protected Function<ALcdModel, TLcdModelMetadata> getModelMetadataFunction() {
    return model -> {
      // The source name comes from the model's descriptor, which createSourceModel fills from the
      // tile set's source name.
      String sourceName = model.getModelDescriptor().getSourceName();
      return TLcdModelMetadata.newBuilder()
               .fromModel(model)
               .dataSource(new TLcdDataSource(sourceName))
               .format(TLcdLRDBModelDecoder.FORMAT_NAME)
               .build();
    };
  }
}
