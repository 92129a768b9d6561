package com.luciad.internal.model;

import com.luciad.model.TLcdDataSource;
import com.luciad.util.service.LcdService;

/**
 * Data source codec that can handle any {@link TLcdDataSource}.
 *
 */
@LcdService(service = ILinDataSourceCodec.class, priority = 20000)
public class TLinDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdDataSource> {

  /**
   * Default constructor
   */
  public TLinDataSourceJsonCodec() {
    // Binds this codec to TLcdDataSource, matching the type parameter given to the superclass.
    super("dataSource", TLcdDataSource.class);
  }
}
