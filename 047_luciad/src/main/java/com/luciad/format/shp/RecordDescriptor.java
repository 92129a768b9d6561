package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataType;

/**
 * Groups the data type, record source and shape file reader used to create objects from records.
 */
class RecordDescriptor {

  private final TLcdDataType dataType;
  private final RecordSource recordSource;
  private final ShapeFileReader2 shapeFileReader;

  /**
   * Constructs a record descriptor from the given data type,
   * record source, and shape file reader.
   *
   * @param aDataType      data type of constructed objects.
   * @param aRecordSource  source to retrieve record contents.
   * @param aShapeFileReader reader for shape file.
   */
  public RecordDescriptor(TLcdDataType aDataType, RecordSource aRecordSource, ShapeFileReader2 aShapeFileReader) {
    // The three collaborators are stored as given and never replaced, so every object built from
    // one descriptor shares the same reader and record source.
    dataType = aDataType;
    recordSource = aRecordSource;
    shapeFileReader = aShapeFileReader;
  }

  /**
   * Returns the data type of the constructed objects.
   *
   * @return the data type of the constructed objects.
   */
  public TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * Returns the record source to retrieve record contents.
   *
   * @return the record source to retrieve record contents.
   */
  public RecordSource getRecordSource() {
    return recordSource;
  }

  /**
   * Returns the reader for the shape file.
   *
   * @return the reader for the shape file.
   */
  public ShapeFileReader2 getShapeFileReader() {
    return shapeFileReader;
  }
}
