/*
 * Stores a reference to a GeoPackage model in workspace properties as a source path and table
 * name, and restores it. The keys are built from dVi() plus the constants below. describeModel
 * extracts the GeoPackageSource from a model's d descriptor, writeDescription stores it and
 * readDescription rebuilds it. The base class l reaches these methods through the hooks d, a and
 * fv.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.format.sqlite.geopackage.TLcdGeoPackageDataSource;
import com.luciad.format.sqlite.geopackage.d;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

final class SourceDescriptionCodec extends com.luciad.internal.lucy.p.l {
  /**
   * These key suffixes are shared with IdentifiedSourceDescriptionCodec. If dVi() returns gpkg.
   * the keys are gpkg.sourceName and gpkg.tableName.
   */
  static final String SOURCE_NAME_KEY = "sourceName";
  static final String TABLE_NAME_KEY = "tableName";

  SourceDescriptionCodec(String aCodecName, String aPrefix,
                         ILcdFilter<ILcdModel> aReferenceFilter, GeoPackageListMemoryCodec aListMemoryCodec) {
    super(aCodecName, aPrefix, aReferenceFilter, aListMemoryCodec);
  }

  protected GeoPackageSource describeModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof d) {
      String sourceName = modelDescriptor.getSourceName();
      TLcdGeoPackageDataSource dataSource = ((d) modelDescriptor).aXp();
      // Stays null when the descriptor has no data source, which
      // GeoPackageListMemoryCodec.decodeModel treats as a request for the whole file.
      String tableName = null;
      if (dataSource != null) {
        tableName = dataSource.getTableName();
      }
      return new GeoPackageSource(sourceName, tableName);
    }
    // Any other descriptor type is rejected, and the message names both the model and its
    // descriptor.
    throw new IllegalArgumentException("Cannot retrieve source description from [" + aModel + "]. Unknown model descriptor " + modelDescriptor);
  }

  protected void writeDescription(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, GeoPackageSource aDescription) {
    // This uses put where IdentifiedSourceDescriptionCodec uses putString. The path is encoded
    // here and decoded again in readDescription.
    aProperties.put(dVi() + SOURCE_NAME_KEY, aCodec.encodePath(aDescription.sourceName));
    aProperties.put(dVi() + TABLE_NAME_KEY, aDescription.tableName);
  }

  protected GeoPackageSource readDescription(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    String sourceName = aProperties.getString(dVi() + SOURCE_NAME_KEY, null);
    // A missing source name means no description was stored, so null is returned; the table name
    // is optional.
    if (sourceName == null) {
      return null;
    }

    return new GeoPackageSource(aCodec.decodePath(sourceName), aProperties.getString(dVi() + TABLE_NAME_KEY, null));
  }

  // ----- base class implementation -----

  @Override
  protected Object d(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    return readDescription(aCodec, aProperties);
  }

  /**
   * Casts to GeoPackageSource, so any other description type throws ClassCastException.
   */
  @Override
  protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, Object aDescription) {
    writeDescription(aCodec, aProperties, (GeoPackageSource) aDescription);
  }

  @Override
  protected Object fv(ILcdModel aModel) {
    return describeModel(aModel);
  }
}
