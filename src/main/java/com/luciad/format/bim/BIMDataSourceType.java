package com.luciad.format.bim;

/**
 * The supported primary data source types of BIM data sets.
 */
public enum BIMDataSourceType {
  /**
   * Jackson writes these constant names as the "type" value by default, so renaming one changes
   * the JSON.
   */
  GEOMETRY,
  FEATURES
}
