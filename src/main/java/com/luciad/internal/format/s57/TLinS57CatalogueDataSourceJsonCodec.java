/*
 * Registers a JSON codec for TLcdS57CatalogueDataSource as an ILinDataSourceCodec service with
 * priority 20000, under the type name s57CatalogueDataSource. The class adds only this
 * constructor, so all encoding and decoding is inherited from the base class.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.TLcdS57CatalogueDataSource;
import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.util.service.LcdService;

/**
 * <p>JSON codec for the data source representing an S-57 catalogue</p>
 */
@LcdService(service = ILinDataSourceCodec.class, priority = 20000)
public class TLinS57CatalogueDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdS57CatalogueDataSource> {

  public TLinS57CatalogueDataSourceJsonCodec() {
    super("s57CatalogueDataSource", TLcdS57CatalogueDataSource.class);
  }
}
