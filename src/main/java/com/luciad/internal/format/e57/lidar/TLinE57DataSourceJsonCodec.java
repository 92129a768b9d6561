/*
 * Registers a service-loaded JSON codec that stores the E57 data source under the "e57DataSource"
 * type name.
 */
package com.luciad.internal.format.e57.lidar;

import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.util.service.LcdService;

@LcdService(service = ILinDataSourceCodec.class, priority = 20000)
public class TLinE57DataSourceJsonCodec extends ALinDataSourceJsonCodec<TLinE57DataSource> {
  public TLinE57DataSourceJsonCodec() {
    super("e57DataSource", TLinE57DataSource.class);
  }
}
