package com.luciad.internal.format.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFMultiBandDataSource;
import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.util.service.LcdService;

// Registers this codec as a data source codec service
@LcdService(service = ILinDataSourceCodec.class, priority = 20000)
/**
 * Data source JSON codec for TLcdNetCDFMultiBandDataSource.
 */
public class TLinNetCDFMultiBandDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdNetCDFMultiBandDataSource> {

  /**
   * The name "netCDFMultiBandDataSource" identifies multi-band NetCDF data sources in the encoded
   * JSON, separate from single-band ones.
   */
  public TLinNetCDFMultiBandDataSourceJsonCodec() {
    super("netCDFMultiBandDataSource", TLcdNetCDFMultiBandDataSource.class);
  }

}
