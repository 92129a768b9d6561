package com.luciad.lucy.model;

/**
 * Denotes the type of objects contained by a model.
 */
public interface ILcyModelContentType {

  /**
   * Area data type.
   */
  int AREA = 0;

  /**
   * Area data type.
   * @deprecated Replaced by {@link #AREA}.
   */
  @Deprecated
  int FILLED_AREA = 0;

  /**
   * Polygon data type.
   */
  int POLYGON = 3;

  /**
   * Polyline data type.
   */
  int POLYLINE = 4;

  /**
   * Point data type.
   */
  int POINT = 5;

  /**
   * Text data type.
   */
  int TEXT = 6;

  /**
   * Data set comprised of different data types.
   */
  int MIXED = 2;

  /**
   * Data set comprised of raster representations of content.
   */
  int RASTER = 1;

  /**
   * Grid data type.
   */
  int GRID = 7;

  /**
   * Unknown data type.
   */
  int UNKNOWN = 8;
}
