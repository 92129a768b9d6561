/*
 * Registers a JSON codec for ASTERIX data sources as a data source codec service at priority
 * 20000. The superclass does the work, given the name "asterixDataSource" and the data source
 * class.
 */
package com.luciad.internal.format.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.util.service.LcdService;

/**
 * Codec for {@link TLcdASTERIXDataSource}s.
 */
@LcdService(service = ILinDataSourceCodec.class, priority = 20000)
public class TLinASTERIXDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdASTERIXDataSource> {

  public TLinASTERIXDataSourceJsonCodec() {
    super("asterixDataSource", TLcdASTERIXDataSource.class);
  }
}
