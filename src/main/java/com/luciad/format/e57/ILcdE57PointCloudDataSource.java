package com.luciad.format.e57;

import com.luciad.model.ILcdDataSource;

/**
 * The point clouds of an E57 file, as a data source of the E57 decoder.
 */
public interface ILcdE57PointCloudDataSource extends ILcdDataSource {

  /**
   * The E57 file.
   */
  String getSource();
}
