/*
 * Registers a JSON codec for E57 panorama data sources as an ILinDataSourceCodec service at
 * priority 20000, under the type name "e57PanoramaDataSource"; all encoding behaviour comes from
 * the generic base class.
 */
package com.luciad.internal.format.e57.panoramics;

import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.util.service.LcdService;

/**
 * Codec for E57 panorama data sources.
 */
@LcdService(service = ILinDataSourceCodec.class, priority = 20000)
public class TLinE57PanoramaDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdE57PanoramaDataSource> {

  public TLinE57PanoramaDataSourceJsonCodec() {
    super("e57PanoramaDataSource", TLcdE57PanoramaDataSource.class);
  }
}
