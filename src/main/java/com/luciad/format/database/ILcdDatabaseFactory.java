package com.luciad.format.database;

import com.luciad.model.ILcdModelReference;

import java.io.IOException;
import java.util.Properties;

/**
 * Factory for writing and reading to a database-model.
 *
 * @see com.luciad.format.database.ILcdDatabaseModelDescriptor
 * @see com.luciad.format.database.TLcdDatabaseModelDecoder
 */
public interface ILcdDatabaseFactory {

  /**
   * Creates a new {@link com.luciad.format.database.ILcdDatabaseModelDescriptor}.
   *
   * @param aName the name for the model.
   * @param aOptions extra options.
   * @return a {@link com.luciad.format.database.ILcdDatabaseModelDescriptor}
   */
  ILcdDatabaseModelDescriptor createDatabaseModelDescriptor( String aName, Properties aOptions );

  /**
   * Creates a new {@link com.luciad.format.database.ILcdDatabaseDecoder}.
   *
   * @param aDatabaseModelDescriptor the model descriptor.
   * @return a {@link com.luciad.format.database.ILcdDatabaseDecoder}.
   */
  ILcdDatabaseDecoder createDatabaseDecoder( ILcdDatabaseModelDescriptor aDatabaseModelDescriptor );

  /**
   * Creates a new {@link com.luciad.format.database.ILcdDatabaseEncoder}.
   *
   * @param aDatabaseModelDescriptor the model descriptor.
   * @return a {@link com.luciad.format.database.ILcdDatabaseEncoder}.
   */
  ILcdDatabaseEncoder createDatabaseEncoder( ILcdDatabaseModelDescriptor aDatabaseModelDescriptor );

  /**
   * Retrieves the model reference.
   *
   * @param aDatabaseModelDescriptor the model descriptor.
   * @return the model reference.
   */
  ILcdModelReference createModelReference( ILcdDatabaseModelDescriptor aDatabaseModelDescriptor );

  /**
   * Decode the table information for a database.
   *
   * @param aDatabaseModelDescriptor the model descriptor.
   * @throws java.io.IOException IOException
   */
  void decodeInfo( ILcdDatabaseModelDescriptor aDatabaseModelDescriptor ) throws IOException;

  /**
   * Creates a database table.
   *
   * @param aDatabaseModelDescriptor the model descriptor containing information to create the table.
   * @throws java.io.IOException IOException
   * @throws IllegalArgumentException IllegalArgumentException
   */
  void createTable( ILcdDatabaseModelDescriptor aDatabaseModelDescriptor ) throws IOException, IllegalArgumentException;
}
