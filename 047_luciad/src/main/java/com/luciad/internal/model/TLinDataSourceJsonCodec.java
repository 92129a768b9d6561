/*
 * JSON codec for TLcdDataSource, registered as an ILinDataSourceCodec service at priority 20000;
 * the superclass receives the name dataSource and the handled type.
 */
package com.luciad.internal.model;

import com.luciad.model.TLcdDataSource;
import com.luciad.util.service.LcdService;

/**
 * JSON format for {@link TLcdDataSource}.
 */
@LcdService(service = ILinDataSourceCodec.class, priority = 20000)
public class TLinDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdDataSource> {

  public TLinDataSourceJsonCodec() {
    super("dataSource", TLcdDataSource.class);
  }

}
