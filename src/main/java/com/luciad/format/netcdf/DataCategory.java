package com.luciad.format.netcdf;

/**
 * An enum that represents a set of data categories.
 */
enum DataCategory {
  /**
   * The most generic data category. All files that do not have an attribute that specifies the data format are tagged with
   * this category.
   */
  NetCDF,
  /**
   *  Data generated in the GRIB 1 format.
   */
  GRIB1,
  /**
   * Data generated in the GRIB 2 format.
   */
  GRIB2
}
