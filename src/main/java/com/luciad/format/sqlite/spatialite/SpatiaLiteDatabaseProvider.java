/*
 * Routes each step of the generic database model framework to SpatiaLite helpers: building a
 * descriptor from prefixed properties, creating a reader and a writer, resolving the model
 * reference, loading table metadata and creating tables. Every method except descriptor creation
 * and reference resolution casts the descriptor to TLcdSpatiaLiteModelDescriptor, so a descriptor
 * of another type fails with ClassCastException.
 */
package com.luciad.format.sqlite.spatialite;

import com.luciad.format.database.ILcdDatabaseDecoder;
import com.luciad.format.database.ILcdDatabaseEncoder;
import com.luciad.format.database.ILcdDatabaseFactory;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.model.ILcdModelReference;

import java.io.IOException;
import java.util.Properties;

/**
 * The database factory of SpatiaLite tables: the descriptor made from the connection properties,
 * the SpatiaLite reader and writer, the model reference of the table's spatial reference system,
 * the table's metadata, and the creation of a table.
 */
class SpatiaLiteDatabaseProvider implements ILcdDatabaseFactory {

  @Override
  public ILcdDatabaseModelDescriptor createDatabaseModelDescriptor(String aPrefix, Properties aProperties) {
    return SpatiaLiteSourceFactory.createFromProperties(aPrefix, aProperties);
  }

  @Override
  public ILcdDatabaseDecoder createDatabaseDecoder(ILcdDatabaseModelDescriptor aDescriptor) {
    // Each call makes a new reader bound to the given descriptor; nothing is cached between calls.
    return new SpatiaLiteReader((TLcdSpatiaLiteModelDescriptor) aDescriptor);
  }

  @Override
  public ILcdDatabaseEncoder createDatabaseEncoder(ILcdDatabaseModelDescriptor aDescriptor) {
    return new SpatiaLiteWriter((TLcdSpatiaLiteModelDescriptor) aDescriptor);
  }

  @Override
  public ILcdModelReference createModelReference(ILcdDatabaseModelDescriptor aDescriptor) {
    // Takes the generic descriptor without a cast, so any descriptor type is handed to the
    // resolver.
    return SpatiaLiteModelReferences.resolve(aDescriptor);
  }

  @Override
  public void decodeInfo(ILcdDatabaseModelDescriptor aDescriptor) throws IOException {
    SpatiaLiteMetadataReader.loadMetadata((TLcdSpatiaLiteModelDescriptor) aDescriptor);
  }

  @Override
  public void createTable(ILcdDatabaseModelDescriptor aDescriptor) throws IOException, IllegalArgumentException {
    SpatiaLiteTableCreator.createTable((TLcdSpatiaLiteModelDescriptor) aDescriptor);
  }
}
