/*
 * Builds the transformers that bind the public OWS data model to three targets: the OWS 2.0 data
 * types, the internal OWS model and the OWS format model. Each create method fills a fresh
 * TLcdDataModelMapping through the matching configure method, then configures a new
 * TLcdTransformer from it, so each call returns its own transformer. The configure methods are
 * public, so callers can add these registrations to a mapping of their own. Positions go through
 * DoubleListTransformation or ArrayListTransformation, and bounding boxes map their dimensions
 * property through DimensionsTransformation.
 */
package com.luciad.internal.ogc.ows2;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.internal.format.xml.bind.schema.SchemaTypeMappings;
import com.luciad.internal.ogc.ows.Ows20DataTypes;
import com.luciad.ogc.common.data.OwsDataModel;

public class DataModelMappings {

  /**
   * Creates a format/data model binding transformer
   */
  public static TLcdTransformer createFormatTransformer() {
    // The mapping is fully populated before it configures the transformer, and the other two
    // create methods keep the same order.
    TLcdDataModelMapping mapping = new TLcdDataModelMapping();
    configureFormatMapping(mapping);
    TLcdTransformer transformer = new TLcdTransformer();
    mapping.configure(transformer);
    return transformer;
  }

  /**
   * Creates a data model/data model binding transformer to the internal OWS data model.
   */
  public static TLcdTransformer createDataModelTransformer() {
    TLcdDataModelMapping mapping = new TLcdDataModelMapping();
    configureDataModelMapping(mapping);
    TLcdTransformer transformer = new TLcdTransformer();
    mapping.configure(transformer);
    return transformer;
  }

  /**
   * Creates a binding transformer to the OWS 2.0 data types.
   */
  public static TLcdTransformer createOwsTransformer() {
    TLcdDataModelMapping mapping = new TLcdDataModelMapping();
    configureOwsMapping(mapping);
    TLcdTransformer transformer = new TLcdTransformer();
    mapping.configure(transformer);
    return transformer;
  }

  /**
   * Registers Ows 2.0 mappings on this mapping.
   */
  public static void configureOwsMapping(TLcdDataModelMapping aMapping) {
    // register the data model
    aMapping.mapDataModel(
        OwsDataModel.getDataModel(),
        Ows20DataTypes.getDataModel()
    );

    // register additional data types
    aMapping.mapType(
        OwsDataModel.positionType,
        Ows20DataTypes.positionType,
        new DoubleListTransformation()
    );
    // The 2D position type uses ArrayListTransformation, so inverting yields a
    // PositionType2DObject rather than a plain PositionObject.
    aMapping.mapType(
        OwsDataModel.positionType2D,
        Ows20DataTypes.positionType2D,
        new ArrayListTransformation()
    );

    // register bounding box with additional dimensions property
    aMapping.mapType(
        OwsDataModel.boundingBoxType,
        Ows20DataTypes.boundingBoxType
    ).mapProperty(
        "dimensions",
        "dimensions",
        new DimensionsTransformation()
    );
  }

  /**
   * Registers mappings to the internal OWS data model on this mapping.
   */
  public static void configureDataModelMapping(TLcdDataModelMapping aMapping) {
    // register the data model
    aMapping.mapDataModel(
        OwsDataModel.getDataModel(),
        com.luciad.internal.ogc.ows.model.OwsDataModel.getDataModel()
    );

    // map ignored types
    ignoreCommonTypes(aMapping);

    // register position types and other various translations
    aMapping.mapType(
        OwsDataModel.positionType,
        com.luciad.internal.ogc.ows.model.OwsDataModel.positionType,
        new DoubleListTransformation()
    );
    // This is the same split between plain and 2D positions as in the OWS 2.0 mapping, here
    // against the internal OWS model types.
    aMapping.mapType(
        OwsDataModel.positionType2D,
        com.luciad.internal.ogc.ows.model.OwsDataModel.positionType2D,
        new ArrayListTransformation()
    );

    // register bounding box
    aMapping.mapType(
        OwsDataModel.boundingBoxType,
        com.luciad.internal.ogc.ows.model.OwsDataModel.boundingBoxType
    ).mapProperty(
        "dimensions",
        "dimensions",
        new DimensionsTransformation()
    );
  }

  /**
   * Only the internal-model and format mappings call this, so the OWS 2.0 mapping does not ignore
   * these types.
   */
  private static void ignoreCommonTypes(TLcdDataModelMapping aMapping) {
    aMapping.ignore(OwsDataModel.languageStringType);
    aMapping.ignore(OwsDataModel.metadataType);
    aMapping.ignore(OwsDataModel.onlineResourceType);
    aMapping.ignore(OwsDataModel.addressType);
    aMapping.ignore(OwsDataModel.contactType);
    aMapping.ignore(OwsDataModel.telephoneType);
  }

  /**
   * Registers mappings to the OWS format data model on this mapping.
   */
  public static void configureFormatMapping(TLcdDataModelMapping aMapping) {
    // register the data model
    aMapping.mapDataModel(
        OwsDataModel.getDataModel(),
        com.luciad.internal.format.ows.model.OwsDataModel.getDataModel()
    );

    // map ignored types
    ignoreCommonTypes(aMapping);

    // register position types and other various translations
    aMapping.mapType(
        OwsDataModel.positionType,
        com.luciad.internal.format.ows.model.OwsDataModel.positionType,
        new DoubleListTransformation()
    );
    aMapping.mapType(
        OwsDataModel.positionType2D,
        com.luciad.internal.format.ows.model.OwsDataModel.positionType2D,
        new ArrayListTransformation()
    );

    // register bounding box with additional dimensions property
    aMapping.mapType(
        OwsDataModel.boundingBoxType,
        com.luciad.internal.format.ows.model.OwsDataModel.boundingBoxType
    ).mapProperty(
        "dimensions",
        "dimensions",
        new DimensionsTransformation()
    );

    // Beyond the common ignored types, the format mapping also drops the capabilities, operations
    // metadata, service provider, request and exception types.
    aMapping.ignore(OwsDataModel.operationsMetadataType);
    aMapping.ignore(OwsDataModel.operationType);
    aMapping.ignore(OwsDataModel.dcpType);
    aMapping.ignore(OwsDataModel.httpType);
    aMapping.ignore(OwsDataModel.requestMethodType);
    aMapping.ignore(OwsDataModel.serviceProviderType);
    aMapping.ignore(OwsDataModel.responsiblePartyType);
    aMapping.ignore(OwsDataModel.codeType);
    aMapping.ignore(OwsDataModel.capabilitiesBaseType);
    aMapping.ignore(OwsDataModel.getCapabilitiesType);
    aMapping.ignore(OwsDataModel.acceptVersionsType);
    aMapping.ignore(OwsDataModel.sectionsType);
    aMapping.ignore(OwsDataModel.acceptFormatsType);
    // Only the Profile property of serviceIdentificationType is ignored, and the rest of that type
    // is not ignored here.
    aMapping.ignore(OwsDataModel.serviceIdentificationType.getProperty("Profile"));
    aMapping.ignore(OwsDataModel.exceptionType);
    // descriptionType is mapped explicitly, and then its Identifier and Metadata properties are
    // excluded.
    aMapping.mapType(
        OwsDataModel.descriptionType,
        com.luciad.internal.format.ows.model.OwsDataModel.descriptionType
    );
    aMapping.ignore(OwsDataModel.descriptionType.getProperty("Identifier"));
    aMapping.ignore(OwsDataModel.descriptionType.getProperty("Metadata"));
    // The exception report's lang property is mapped to the format model's language property.
    aMapping.mapType(
        OwsDataModel.exceptionReportType,
        com.luciad.internal.format.ows.model.OwsDataModel.exceptionReportType
    ).mapProperty("lang","language");

    // the service type is mapped from plain strings
    aMapping.mapType(
        TLcdCoreDataTypes.STRING_TYPE,
        com.luciad.internal.format.ows.model.OwsDataModel.serviceType,
        new ServiceTypeTransformation());

    // Registration of the values reference and allowed values types is left to SchemaTypeMappings.
    SchemaTypeMappings.registerMapping(aMapping, OwsDataModel.valuesReferenceType);
    SchemaTypeMappings.registerMapping(aMapping, OwsDataModel.allowedValuesType);

    // Keywords map onto the format model's domain type, and KeywordsTransformation puts the name
    // in name and the keyword strings in Value.
    aMapping.mapType(
        OwsDataModel.keywordsType,
        com.luciad.internal.format.ows.model.OwsDataModel.domainType,
        new KeywordsTransformation()
    );
  }
}
