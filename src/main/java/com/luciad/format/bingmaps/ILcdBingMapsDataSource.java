package com.luciad.format.bingmaps;

import com.luciad.model.ILcdDataSource;

/**
 * A source of Bing Maps tiles: a map style of the Bing Maps service
 * ({@link TLcdBingMapsDataSource}) or a custom tile URL ({@link TLcdCustomBingMapsDataSource}).
 */
public interface ILcdBingMapsDataSource extends ILcdDataSource {

  /**
   * @return the culture (language and region, such as en-US) of the labels of the tiles
   */
  String getCulture();
}
