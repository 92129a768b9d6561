package com.luciad.format.e57;

import com.luciad.model.ILcdDataSource;

/**
 * The panoramic images of an E57 file, as a data source of the E57 decoder.
 */
public interface ILcdE57PanoramaDataSource extends ILcdDataSource {

  /**
   * The E57 file.
   */
  String getSource();
}
