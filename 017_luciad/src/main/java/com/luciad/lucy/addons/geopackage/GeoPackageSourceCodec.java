/*
 * Saves and restores the origin of GeoPackage models in a workspace as a source description. That
 * description is the model's source name, written through the workspace codec's path encoding and
 * decoded on read, plus the table name of its data source. The Object-typed hooks of the base
 * codec cast and forward to the typed helpers, so values given to writeSourceValue must be
 * SourceDescription instances.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.format.sqlite.geopackage.TLcdGeoPackageDataSource;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDescriptor;
import com.luciad.internal.lucy.workspace.SourceDescriptionCodec;
import com.luciad.lucy.addons.geopackage.TLcyGeoPackageModelDecoder.SourceDescription;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

final class GeoPackageSourceCodec extends SourceDescriptionCodec {

  /**
   * Key suffixes appended to getPrefix(). GeoPackageIdentifierCodec reuses them, so both codecs
   * write the same keys for the same prefix.
   */
  final static String SOURCE_NAME_KEY = "sourceName";
  final static String TABLE_NAME_KEY = "tableName";


  GeoPackageSourceCodec(String aUID, String aPrefix, ILcdFilter<ILcdModel> aModelFilter, ModelListMemory aModelListMemory) {
    super(aUID, aPrefix, aModelFilter, aModelListMemory);
  }

  /**
   * A descriptor without a data source still yields a description, with a null table name. Other
   * descriptor types throw, and the message names both the model and the descriptor.
   */
  protected SourceDescription getSourceDescription(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof TLcdGeoPackageModelDescriptor) {
      String sourceName = modelDescriptor.getSourceName();
      TLcdGeoPackageDataSource dataSource = ((TLcdGeoPackageModelDescriptor) modelDescriptor).getDataSource();
      String tableName = null;
      if (dataSource != null) {
        tableName = dataSource.getTableName();
      }
      return new SourceDescription(sourceName, tableName);
    } else {
      throw new IllegalArgumentException("Cannot retrieve source description from [" + aModel + "]. Unknown model descriptor " + modelDescriptor);
    }
  }

  protected void storeSourceDescription(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, SourceDescription aSourceDescription) {
    aPropertiesSFCT.put(getPrefix() + SOURCE_NAME_KEY, aWSCodec.encodePath(aSourceDescription.sourceName));
    aPropertiesSFCT.put(getPrefix() + TABLE_NAME_KEY, aSourceDescription.tableName);
  }

  /**
   * A null source name means nothing was stored, so null is returned instead of a description with
   * no source.
   */
  protected SourceDescription readSourceDescription(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    String sourceName = aProperties.getString(getPrefix() + SOURCE_NAME_KEY, null);
    if (sourceName == null) {
      return null;
    }
    return new SourceDescription(aWSCodec.decodePath(sourceName), aProperties.getString(getPrefix() + TABLE_NAME_KEY, null));
  }

  @Override
  protected Object readSourceValue(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    return readSourceDescription(codec, properties);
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
