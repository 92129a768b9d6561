/*
 * Each successful decode is recorded in the registry against the file and table it came from, so a
 * model can be traced back to its origin. A null result is not recorded.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.format.sqlite.geopackage.TLcdGeoPackageDataSource;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDecoder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * A GeoPackage model decoder that registers the decoded models
 * with a {@link GeoPackageListMemoryCodec}.
 */
final class TLcyGeoPackageModelDecoder extends TLcdGeoPackageModelDecoder {

  private final GeoPackageListMemoryCodec registry;

  TLcyGeoPackageModelDecoder(GeoPackageListMemoryCodec aRegistry) {
    registry = aRegistry;
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aSource) throws IOException {
    ILcdModel result = super.decodeSource(aSource);
    if (result != null) {
      // decodeSource requires a TLcdGeoPackageDataSource; any other source type makes this cast
      // throw ClassCastException after decoding.
      TLcdGeoPackageDataSource source = (TLcdGeoPackageDataSource)aSource;
      registry.add(new GeoPackageSource(source.getSource(), source.getTableName()), result);
    }
    return result;
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    ILcdModel result = super.decode(aSource);
    if (result != null) {
      // Decoding by path gives no table, so the table name is null; GeoPackageSource treats two
      // null table names as equal.
      registry.add(new GeoPackageSource(aSource, null), result);
    }
    return result;
  }
}
