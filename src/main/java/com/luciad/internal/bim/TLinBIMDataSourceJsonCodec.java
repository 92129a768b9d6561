/*
 * Registers a data source codec service, at priority 20000, that hands the base JSON codec the
 * string bimDataSource and the TLcdBIMDataSource class.
 */
package com.luciad.internal.bim;

import com.luciad.format.bim.TLcdBIMDataSource;
import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.util.service.LcdService;

/**
 * JSON codec for {@link TLcdBIMDataSource}.
 */
@LcdService(priority = 20000, service = ILinDataSourceCodec.class)
public class TLinBIMDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdBIMDataSource> {

  /**
   * Creates a new codec.
   */
  public TLinBIMDataSourceJsonCodec() {
    super("bimDataSource", TLcdBIMDataSource.class);
  }
}
