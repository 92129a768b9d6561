/*
 * Registers, as an ILinDataSourceCodec service with priority 20000, a JSON codec for
 * TLcdGeoPackageDataSource identified by the name "geoPackageDataSource".
 */
package com.luciad.internal.format.sqlite.geopackage;

import com.luciad.format.sqlite.geopackage.TLcdGeoPackageDataSource;
import com.luciad.internal.model.ALinDataSourceJsonCodec;
import com.luciad.internal.model.ILinDataSourceCodec;

@com.luciad.util.service.LcdService(service = ILinDataSourceCodec.class, priority = 20000)
public class TLinGeoPackageDataSourceJsonCodec extends ALinDataSourceJsonCodec<TLcdGeoPackageDataSource> {

  public TLinGeoPackageDataSourceJsonCodec() {
    super("geoPackageDataSource", TLcdGeoPackageDataSource.class);
  }
}
