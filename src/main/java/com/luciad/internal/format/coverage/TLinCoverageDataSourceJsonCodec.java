/*
 * Registers, at service priority 20000, a JSON codec for coverage data sources. All encoding and
 * decoding is inherited; the constructor only supplies the type key and the handled class.
 */
package com.luciad.internal.format.coverage;

import com.luciad.format.coverage.TLcdCoverageDataSource;
import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.util.service.LcdService;

/**
 * JSON codec for {@link TLcdCoverageDataSource}.
 */
@LcdService(service = ILinDataSourceCodec.class, priority = 20000)
public class TLinCoverageDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdCoverageDataSource> {

  public TLinCoverageDataSourceJsonCodec() {
    super("coverageDataSource", TLcdCoverageDataSource.class);
  }

}
