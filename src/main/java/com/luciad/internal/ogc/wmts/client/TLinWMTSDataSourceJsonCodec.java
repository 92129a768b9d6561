/*
 * Registers a JSON codec for TLcdWMTSDataSource as a data-source codec service with priority
 * 20000. The class adds no logic of its own: the generic base class does the work with the name
 * and class given here.
 */
package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.util.service.LcdService;

/**
 * JSON encoder/decoder for {@link com.luciad.ogc.wmts.client.TLcdWMTSDataSource TLcdWMTSDataSource}.
 */
@LcdService(
    service = ILinDataSourceCodec.class,
    priority = 20000
)
public class TLinWMTSDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdWMTSDataSource> {

  public TLinWMTSDataSourceJsonCodec() {
    super("wMTSDataSource", TLcdWMTSDataSource.class);
  }
}
