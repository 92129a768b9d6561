/*
 * Decodes custom Bing Maps URLs into data sources. canHandle and canDecode both apply the add-on's
 * custom-URL check, and decode builds a custom source with the culture fixed at construction.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.CustomBingMapsDataSourceBuilder;
import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.internal.lucy.util.datasource.SourceDecoder;

class BingDataSourceFactory implements SourceDecoder {

  final TLcyBingMapsAddOn addOn;
  private String culture;

  public BingDataSourceFactory(TLcyBingMapsAddOn aAddOn, String aCulture) {
    addOn = aAddOn;
    culture = aCulture;
  }

  @Override
  public boolean canHandle(String aURL) {
    return canDecode(aURL);
  }

  public ILcdBingMapsDataSource createDataSource(String aURL) {
    return buildDataSource(aURL);
  }

  private ILcdBingMapsDataSource buildDataSource(String aURL) {
    // Each call builds a new source from the URL.
    return new CustomBingMapsDataSourceBuilder(aURL).culture(culture).build();
  }

  @Override
  public boolean canDecode(String aURL) {
    return TLcyBingMapsAddOn.isValidCustomUrl(aURL);
  }

  @Override
  public Object decode(String aURL) {
    return createDataSource(aURL);
  }
}
