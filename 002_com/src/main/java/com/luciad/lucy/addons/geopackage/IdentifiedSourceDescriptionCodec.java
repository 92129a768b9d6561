/*
 * Stores a reference to a GeoPackage model in workspace properties and restores it, both as a
 * source path plus table name and as a separate identifier string. describeModel builds the
 * GeoPackageSource from the model's d descriptor. writeDescription and readDescription map it to
 * and from keys under getPrefix(), and writeIdentifier and readIdentifier do the same for the
 * identifier. The base class m reaches these methods through the short hooks at the end, which
 * cast and forward. The key names come from SourceDescriptionCodec, so both codecs use the same
 * suffixes.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.format.sqlite.geopackage.TLcdGeoPackageDataSource;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

final class IdentifiedSourceDescriptionCodec extends com.luciad.internal.lucy.p.m {
  /**
   * An extra key segment that keeps the identifier apart from the description keys. With prefix
   * gpkg. the identifier is stored under gpkg.identifier.tableName.
   */
  private static final String IDENTIFIER_PREFIX = "identifier.";

  IdentifiedSourceDescriptionCodec(String aCodecName, ILcdFilter<ILcdModel> aReferenceFilter,
                                   String aPrefix, GeoPackageListMemoryCodec aListMemoryCodec, TLcdGeoPackageModelDecoder aModelDecoder) {
    super(aCodecName, aReferenceFilter, aPrefix, aListMemoryCodec, aModelDecoder);
  }

  protected GeoPackageSource describeModel(ILcdModel aModel) {
    // Models that are not GeoPackage models are refused before the descriptor is cast.
    if (!(aModel.getModelDescriptor() instanceof com.luciad.format.sqlite.geopackage.d)) {
      throw new IllegalArgumentException("Codec can only handle GeoPackage models");
    }

    com.luciad.format.sqlite.geopackage.d modelDescriptor = (com.luciad.format.sqlite.geopackage.d) aModel.getModelDescriptor();
    TLcdGeoPackageDataSource dataSource = modelDescriptor.aXp();
    // A descriptor without a data source yields a null table name, which
    // GeoPackageListMemoryCodec.decodeModel decodes as the whole file.
    return new GeoPackageSource(modelDescriptor.getSourceName(), dataSource != null ? dataSource.getTableName() : null);
  }

  protected void writeDescription(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, GeoPackageSource aDescription) {
    // The source path goes through aCodec.encodePath here and comes back through decodePath in
    // readDescription; the table name is stored as is.
    aProperties.putString(getPrefix() + SourceDescriptionCodec.SOURCE_NAME_KEY, aCodec.encodePath(aDescription.sourceName));
    aProperties.putString(getPrefix() + SourceDescriptionCodec.TABLE_NAME_KEY, aDescription.tableName);
  }

  /**
   * Only the identifier is stored; the codec and model arguments are not used.
   */
  protected void writeIdentifier(String aIdentifier, com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ILcdModel aModel, ALcyProperties aProperties) {
    aProperties.putString(getPrefix() + IDENTIFIER_PREFIX + "tableName", aIdentifier);
  }

  protected String readIdentifier(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    // Returns null when the key is absent.
    return aProperties.getString(getPrefix() + IDENTIFIER_PREFIX + "tableName", null);
  }

  protected GeoPackageSource readDescription(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    String sourceName = aProperties.getString(getPrefix() + SourceDescriptionCodec.SOURCE_NAME_KEY, null);
    // Without a stored source name there is nothing to decode, so null is returned. A missing
    // table name alone still gives a description, with a null table.
    if (sourceName == null) {
      return null;
    }
    return new GeoPackageSource(aCodec.decodePath(sourceName), aProperties.getString(getPrefix() + SourceDescriptionCodec.TABLE_NAME_KEY, null));
  }

  // ----- base class implementation -----

  @Override
  protected Object d(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    return readDescription(aCodec, aProperties);
  }

  @Override
  protected Object e(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    return readIdentifier(aCodec, aProperties);
  }

  /**
   * The two a overloads differ in argument order. This one takes the identifier first and writes
   * it; the one below takes the codec first and writes the description. Each cast throws
   * ClassCastException for an argument of the wrong type.
   */
  @Override
  protected void a(Object aIdentifier, com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ILcdModel aModel, ALcyProperties aProperties) {
    writeIdentifier((String) aIdentifier, aCodec, aModel, aProperties);
  }

  @Override
  protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, Object aDescription) {
    writeDescription(aCodec, aProperties, (GeoPackageSource) aDescription);
  }

  @Override
  protected Object fv(ILcdModel aModel) {
    return describeModel(aModel);
  }
}
