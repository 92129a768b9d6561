/*
 * Saves and restores GeoPackage models in a workspace by recording where each model came from,
 * plus a per-model identifier. The Object-typed hooks of the model list base class cast their
 * arguments and hand them to typed helpers. The source description is a source name, converted
 * through the workspace codec's path encoding, and a table name. Both are written under the same
 * keys GeoPackageSourceCodec uses. The identifier goes under a nested key, so with prefix "gpkg."
 * the keys are "gpkg.sourceName", "gpkg.tableName" and "gpkg.identifier.tableName".
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.format.sqlite.geopackage.TLcdGeoPackageDataSource;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDecoder;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDescriptor;
import com.luciad.internal.lucy.workspace.ModelListCodec;
import com.luciad.lucy.addons.geopackage.TLcyGeoPackageModelDecoder.SourceDescription;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

final class GeoPackageIdentifierCodec extends ModelListCodec {

  /**
   * Placed between the prefix and the table name key, so the identifier never overwrites the table
   * name written by storeSourceDescription.
   */
  private static final String IDENTIFIER_PREFIX_KEY = "identifier.";

  GeoPackageIdentifierCodec(String aUID, ILcdFilter<ILcdModel> aModelFilter, String aPrefix, ModelListMemory aModelListMemory, TLcdGeoPackageModelDecoder aModelDecoder) {
    super(aUID, aModelFilter, aPrefix, aModelListMemory, aModelDecoder);
  }

  /**
   * The table name is null when the descriptor has no data source. Any non-GeoPackage descriptor
   * is rejected with an exception instead of a null result.
   */
  protected SourceDescription getSourceDescription(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLcdGeoPackageModelDescriptor) {
      TLcdGeoPackageModelDescriptor modelDescriptor = (TLcdGeoPackageModelDescriptor) aModel.getModelDescriptor();
      TLcdGeoPackageDataSource dataSource = modelDescriptor.getDataSource();
      return new SourceDescription(modelDescriptor.getSourceName(), dataSource != null ? dataSource.getTableName() : null);

    } else {
      throw new IllegalArgumentException("Codec can only handle GeoPackage models");
    }
  }

  protected void storeSourceDescription(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, SourceDescription aSourceDescription) {
    aPropertiesSFCT.putString(getPrefix() + GeoPackageSourceCodec.SOURCE_NAME_KEY, aWSCodec.encodePath(aSourceDescription.sourceName));
    aPropertiesSFCT.putString(getPrefix() + GeoPackageSourceCodec.TABLE_NAME_KEY, aSourceDescription.tableName);
  }

  protected void storeIdentifier(String aIDInfo, ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putString(getPrefix() + IDENTIFIER_PREFIX_KEY + GeoPackageSourceCodec.TABLE_NAME_KEY, aIDInfo);
  }

  protected String readIdentifier(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    return aProperties.getString(getPrefix() + IDENTIFIER_PREFIX_KEY + GeoPackageSourceCodec.TABLE_NAME_KEY, null);
  }

  /**
   * Returns null when no source name was stored, so a missing entry reads as no source at all. The
   * table name can still be null on its own.
   */
  protected SourceDescription readSourceDescription(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    String sourceName = aProperties.getString(getPrefix() + GeoPackageSourceCodec.SOURCE_NAME_KEY, null);
    if (sourceName == null) {
      return null;
    }
    return new SourceDescription(aWSCodec.decodePath(sourceName), aProperties.getString(getPrefix() + GeoPackageSourceCodec.TABLE_NAME_KEY, null));
  }

  @Override
  protected Object readSourceValue(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    return readSourceDescription(codec, properties);
  }

  @Override
  protected Object readOriginalIndexValue(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    return readIdentifier(codec, properties);
  }

  /**
   * The value must be a String, as readOriginalIndexValue returns; any other type fails with a
   * ClassCastException.
   */
  @Override
  protected void writeOriginalIndexValue(Object o, ALcyWorkspaceCodec codec, ILcdModel model, ALcyProperties properties) {
    storeIdentifier((String) o, codec, model, properties);
  }

  @Override
  protected void writeSourceValue(ALcyWorkspaceCodec codec, ALcyProperties properties, Object o) {
    storeSourceDescription(codec, properties, (SourceDescription) o);
  }

  @Override
  protected Object sourceValueOf(ILcdModel model) {
    return getSourceDescription(model);
  }
}
