/*
 * Bundles one data set's data type, DBF file and shape reader, so that every domain object built
 * from it can reach all three through a single reference.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataType;

class DataAccessor {
  private final ShpShapeReader shpFile;
  private final DbfFile dbfFile;
  private final TLcdDataType dataType;

  public DataAccessor (TLcdDataType aDataType, DbfFile aDBFFile, ShpShapeReader aSHPFile) {
    dataType = aDataType;
    dbfFile = aDBFFile;
    shpFile = aSHPFile;
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  public DbfFile getDbfFile() {
    return dbfFile;
  }

  public ShpShapeReader getShpFile() {
    return shpFile;
  }
}
