package com.luciad.internal.format.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFDataSource;
import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.util.service.LcdService;

// Registers this codec as a data source codec service
@LcdService(service = ILinDataSourceCodec.class, priority = 20000)
/**
 * Data source JSON codec for TLcdNetCDFDataSource.
 */
public class TLinNetCDFDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdNetCDFDataSource> {

  /**
   * The name "netCDFDataSource" identifies this data source type in the encoded JSON.
   */
  public TLinNetCDFDataSourceJsonCodec() {
    super("netCDFDataSource", TLcdNetCDFDataSource.class);
  }

}
