/*
 * Links GeoPackage models to the table they came from and decodes them back. tableNameOf reads the
 * table name from a model's d descriptor. decodeModel turns a GeoPackageSource back into a model
 * through the TLcdGeoPackageModelDecoder returned by dVb(). The base class h calls the hooks a and
 * jI, which only cast their arguments and forward them to these two methods. A null table name in
 * a source means the whole file is decoded.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.format.sqlite.geopackage.TLcdGeoPackageDataSource;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDecoder;
import com.luciad.format.sqlite.geopackage.d;
import com.luciad.lucy.workspace.q;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;
import java.util.List;

final class GeoPackageListMemoryCodec extends com.luciad.internal.lucy.p.h {
  GeoPackageListMemoryCodec(q aRegistry) {
    super(aRegistry);
  }

  /**
   * Only the model's descriptor is read; the list, index, source name and description arguments
   * are ignored. It throws when the descriptor is not a d or has no data source.
   */
  protected String tableNameOf(ILcdModel aModel, o aList, int aIndex, String aSourceName, GeoPackageSource aDescription) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof d) {
      TLcdGeoPackageDataSource source = ((d) modelDescriptor).aXp();
      if (source != null) {
        return source.getTableName();
      }
    }
    throw new IllegalArgumentException("This model list memory can only handle GeoPackage models");
  }

  protected ILcdModel decodeModel(GeoPackageSource aDescription) throws IOException {
    String sourceName = aDescription.sourceName;
    String tableName = aDescription.tableName;
    // With no table name, the whole source is decoded by name.
    if (tableName == null) {
      return ((TLcdGeoPackageModelDecoder) dVb()).decode(sourceName);
    }
    List<TLcdGeoPackageDataSource> dataSources = (List<TLcdGeoPackageDataSource>) (List) ((TLcdGeoPackageModelDecoder) dVb()).rd(sourceName);
    // The first supported data source whose table name matches exactly is decoded. For example,
    // table roads in a file that lists buildings and roads yields the roads model. Unsupported
    // entries are skipped even when their name matches.
    for (TLcdGeoPackageDataSource source : dataSources) {
      if (source.isSupported() && tableName.equals(source.getTableName())) {
        return ((TLcdGeoPackageModelDecoder) dVb()).b(source);
      }
    }
    throw new IllegalArgumentException("Cannot decode model from [" + aDescription + "]");
  }

  @Override
  protected ILcdModel jI(Object aDescription) throws IOException {
    return decodeModel((GeoPackageSource) aDescription);
  }

  @Override
  protected Object a(ILcdModel aModel, o aList,
                     int aIndex, Object aSourceName, Object aDescription) {
    return tableNameOf(aModel, aList, aIndex, (String) aSourceName, (GeoPackageSource) aDescription);
  }
}
