/*
 * Implements the database factory for SQL Server spatial tables by handing each step to a helper
 * in this package: descriptor creation, decoder and encoder creation, model reference lookup,
 * metadata loading and table creation. Bounds given to setBounds are kept and passed to each
 * descriptor created afterwards, so they must be set before createDatabaseModelDescriptor to
 * affect it.
 */
package com.luciad.internal.format.mssql;

import com.luciad.format.database.ILcdDatabaseDecoder;
import com.luciad.format.database.ILcdDatabaseEncoder;
import com.luciad.format.database.ILcdDatabaseFactory;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.Properties;

public class MSSQLDatabaseFactory implements ILcdDatabaseFactory {

  /**
   * Null until setBounds is called; the current value is passed to descriptor creation.
   */
  private ILcdBounds fBounds = null;


  public MSSQLDatabaseFactory() {
  }

  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }


  public ILcdDatabaseModelDescriptor createDatabaseModelDescriptor(String aPrefix,
                                                                   Properties aProperties) {
    return MSSQLModelDescriptorFactory.createDescriptor(aPrefix, aProperties, fBounds);
  }


  public ILcdDatabaseDecoder createDatabaseDecoder(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor) {
    // Each descriptor passed to this factory must be an MSSQLModelDescriptor, like those from
    // createDatabaseModelDescriptor; any other type fails here and in the methods below with a
    // ClassCastException.
    return new MSSQLDatabaseDecoder((MSSQLModelDescriptor) aDatabaseModelDescriptor);
  }

  public ILcdDatabaseEncoder createDatabaseEncoder(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor) {
    return new MSSQLModelEncoder((MSSQLModelDescriptor) aDatabaseModelDescriptor);
  }

  public ILcdModelReference createModelReference(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor) {
    return MSSQLModelReferenceHelper.createModelReference(aDatabaseModelDescriptor);
  }

  public void decodeInfo(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor) throws IOException {
    MssqlModelMetadataLoader.readMetadata((MSSQLModelDescriptor) aDatabaseModelDescriptor);
  }

  public void createTable(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor) throws IOException, IllegalArgumentException {
    MssqlModelTableWriter.createTableWithSpatialIndex((MSSQLModelDescriptor) aDatabaseModelDescriptor);
  }
}
