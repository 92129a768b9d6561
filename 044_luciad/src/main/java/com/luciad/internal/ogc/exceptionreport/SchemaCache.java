/*
 * Lazily builds and keeps one schema decoder per OWS version. Each decoder is a TransformingSchema
 * set up with the matching OWS data model. It also holds the inverse of a DataModelMappings
 * transformer, so every decoded object is converted before it is returned.
 */
package com.luciad.internal.ogc.exceptionreport;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.stax.StaxExtension;
import com.luciad.internal.format.ows.OwsDataModel;
import com.luciad.internal.format.xml.bind.schema.SchemaDecoderSupport;
import com.luciad.internal.ogc.ows.Ows20DataTypes;
import com.luciad.internal.ogc.ows2.DataModelMappings;

import java.util.HashMap;
import java.util.Map;

class SchemaCache {

  /**
   * Entries are never removed, so a decoder lives as long as the cache holding it.
   */
  private final Map<OwsVersion, TLcdXMLSchemaBasedDecoder> schemasByVersion = new HashMap<>();

  public TLcdXMLSchemaBasedDecoder getSchema(OwsVersion aOwsVersion) {
    // computeIfAbsent calls createSchema only on the first request for a version; later requests
    // return that same decoder.
    return schemasByVersion.computeIfAbsent(aOwsVersion, SchemaCache::createSchema);
  }

  private static TLcdXMLSchemaBasedDecoder createSchema(OwsVersion aOwsVersion) {
    TLcdDataModel owsModel;
    TLcdTransformer[] owsTransformers = new TLcdTransformer[1];
    // Switches on the enum ordinal, so the case numbers depend on the declaration order of
    // OwsVersion's constants. Reordering them would pair versions with the wrong model and
    // transformer.
    switch (aOwsVersion.ordinal()) {
      case 0:
        owsModel = OwsDataModel.getDataModel();
        owsTransformers[0] = DataModelMappings.createFormatTransformer().getInverse();
        break;
      case 1:
        owsModel = com.luciad.internal.ogc.ows.OwsDataModel.getDataModel();
        owsTransformers[0] = DataModelMappings.createDataModelTransformer().getInverse();
        break;
      case 2:
        owsModel = Ows20DataTypes.getDataModel();
        owsTransformers[0] = DataModelMappings.createOwsTransformer().getInverse();
        break;
      // Reached for any ordinal above 2, before any decoder is built.
      default:
        throw new IllegalArgumentException("Unsupported version: " + aOwsVersion);
    }

    // The single transformer slot filled by the switch is applied by TransformingSchema to every
    // decoded object.
    TLcdXMLSchemaBasedDecoder schema = new TransformingSchema(owsTransformers);
    SchemaDecoderSupport.configure(schema.getConfiguration(), true);
    schema.getConfiguration().addExtension(new StaxExtension());
    schema.setDataModel(owsModel);

    return schema;
  }
}
