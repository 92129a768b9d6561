/*
 * Registers, through LcdService at priority 20000, a data source codec whose JSON base class binds
 * the name coverageDataSource to TLcdCoverageDataSource.
 */
package com.luciad.internal.format.coverage;

import com.luciad.format.coverage.TLcdCoverageDataSource;
import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.util.service.LcdService;

@LcdService(
    service = ILinDataSourceCodec.class,
    priority = 20000
)
public class TLinCoverageDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdCoverageDataSource> {
  public TLinCoverageDataSourceJsonCodec() {
    super("coverageDataSource", TLcdCoverageDataSource.class);
  }
}
