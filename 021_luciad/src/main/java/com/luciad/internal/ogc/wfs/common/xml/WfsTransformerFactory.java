/*
 * Builds the three transformers used for WFS documents: one for feature collections, one for
 * transactions and their responses, and one for capabilities. Each builder creates a mapping
 * between a source and a target data model and registers type and property mappings, most of them
 * with the custom transformations of this package. It then configures a new transformer with that
 * mapping. Transformations that need other mappings receive the transformer or its provider before
 * configure runs, and do their lookups only when invoked.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdDataTypeMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.schema.XmlSchemaTypes;
import com.luciad.internal.datamodel.transform.CapabilityRequestTransformation;
import com.luciad.internal.datamodel.transform.CommonTransformations;
import com.luciad.internal.format.ows.model.OwsDataModel;
import com.luciad.internal.ogc.wfs.common.model.WfsDataModel;
import com.luciad.ogc.common.model.OgcDataTypes;

public class WfsTransformerFactory {

  // The transaction mapping maps the value of the second declared property onto the third one
  private static final TLcdDataProperty sourceProperty =
      OgcDataTypes.sharedTransactionType.getDeclaredProperties().get( 1 );
  /**
   * Like the source property, this one is picked by position when the class loads, so both depend
   * on the declaration order of the shared transaction type.
   */
  private static final TLcdDataProperty targetProperty =
      OgcDataTypes.sharedTransactionType.getDeclaredProperties().get( 2 );


  static TLcdTransformer createFeatureCollectionTransformer() {
    TLcdTransformer transformer = new TLcdTransformer();
    // The collection model must declare FeatureCollectionType; the same type is handed to the
    // transformation so it can create target instances.
    TLcdDataType dataType = WfsDataModels.getCollectionModel().getDeclaredType( "FeatureCollectionType" );
    TLcdDataModelMapping dataModelMapping = new TLcdDataModelMapping( SchemaTypes.getDataModel(), WfsDataModels.getCollectionModel() );
    dataModelMapping
        .mapType( SchemaTypes.featureCollectionType, dataType, new FeatureCollectionTransformation( dataType ) );

    dataModelMapping.configure( transformer );
    return transformer;
  }

  static TLcdTransformer createTransactionTransformer() {
    TLcdTransformer transformer = new TLcdTransformer();
    TLcdDataModel wfsModel = WfsDataModel.getDataModel();
    TLcdDataModel transactionModel = WfsDataModels.getTransactionModel();
    TLcdDataModelMapping dataModelMapping = new TLcdDataModelMapping( wfsModel, transactionModel );

    dataModelMapping.mapType( OgcDataTypes.sharedTransactionType, OgcDataTypes.sharedTransactionType )
        .mapProperty( sourceProperty, targetProperty );

    TLcdDataType dataType = transactionModel.getDeclaredType( "WFS_TransactionResponseType" );
    // The response transformation gets the provider of a transformer that is not yet configured;
    // the provider is filled in by configure at the end of this method.
    dataModelMapping.mapType( WfsDataModel.transactionResponseType, dataType,
                              new WfsTransactionResponseTransformation( transactionModel, dataType, transformer.getProvider() ) );
    dataModelMapping.mapType( WfsDataModel.insertResultType, transactionModel.getDeclaredType( "InsertResultType" ) );
    dataModelMapping.mapType( WfsDataModel.transactionResultType, transactionModel.getDeclaredType( "TransactionResultType" ) );
    // Property objects pass through unchanged here. A second mapping, from the schema property
    // type to the Property type of UpdateElementType, also passes their value on unchanged.
    dataModelMapping.mapType( WfsDataModel.propertyType, SchemaTypes.propertyType, new PassThroughTransformation() );
    dataModelMapping.mapType( WfsDataModel.lockFeatureResponseType, transactionModel.getDeclaredType( "WFS_LockFeatureResponseType" ) );
    dataModelMapping.mapType( WfsDataModel.insertResultType, transactionModel.getDeclaredType( "InsertResultType" ) );
    // A list of type names is narrowed to its first name, since the target holds a single
    // qualified name; further names are dropped with a warning.
    dataModelMapping.mapType( WfsDataModel.typeNameListType,
                              XmlSchemaTypes.qNameType,
                              new FirstElementTransformation() );
    dataModelMapping.mapType( SchemaTypes.propertyType,
                              transactionModel.getDeclaredType( "UpdateElementType" ).getProperty( "Property" ).getType(),
                              new ValuePassThroughTransformation() );
    // Qualified names become their local part, and any other object becomes its toString text.
    dataModelMapping.mapType( XmlSchemaTypes.qNameType, TLcdCoreDataTypes.STRING_TYPE, new QNameTransformation() );
    dataModelMapping.mapType( TLcdCoreDataTypes.OBJECT_TYPE, TLcdCoreDataTypes.STRING_TYPE, new ObjectToStringTransformation() );
    // The output formats "gml3.1.1" and "XMLSCHEMA" are not copied to the target
    dataModelMapping.mapType( WfsDataModel.outputFormatRequestType )
        .mapProperty( "outputFormat", (ILcdDataPropertyTransformation) ( obj, prop, value, object, context ) -> {
          // Any other output format, for example GML2, is written onto the target object
          // unchanged.
          if ( !( "gml3.1.1".equals( value ) ) && !( "XMLSCHEMA".equals( value ) ) ) {
            ( (ILcdDataObject) object ).setValue( "outputFormat", value );
          }
        } );

    dataModelMapping.configure( transformer );
    return transformer;
  }

  static TLcdTransformer createCapabilitiesTransformer() {
    TLcdDataModel wfsModel = WfsDataModel.getDataModel();
    TLcdDataModel capabilitiesModel = WfsDataModels.getCapabilitiesModel();
    TLcdTransformer transformer = new TLcdTransformer();
    TLcdDataModelMapping dataModelMapping = new TLcdDataModelMapping( wfsModel, capabilitiesModel );
    // The whole OWS model is mapped onto the capabilities model, and the calls that follow
    // register the specific type pairs and renamings.
    dataModelMapping.mapDataModel( OwsDataModel.getDataModel(), capabilitiesModel );
    dataModelMapping.mapType( WfsDataModel.propertyType, SchemaTypes.propertyType, new IdentityTransformation() );
    dataModelMapping.mapType( OgcDataTypes.sharedCapabilitiesType, OgcDataTypes.sharedCapabilitiesType );
    // OWS integers are widened to long values through a shared common transformation.
    dataModelMapping.mapType( OwsDataModel.integerType, TLcdCoreDataTypes.LONG_TYPE, CommonTransformations.integerToLong );

    // The source HTTP type keeps Get and Post in separate lists, the target HTTP type
    // keeps them together in one list

    TLcdDataType httpDataType = capabilitiesModel.getDeclaredType( "HTTPType" );
    TLcdDataType getDataType = capabilitiesModel.getDeclaredType( "GetType" );
    TLcdDataType postDataType = capabilitiesModel.getDeclaredType( "PostType" );
    // GetPostTransformation looks up the two request method mappings registered below by their
    // exact type pairs, so those pairs must stay in this mapping.
    dataModelMapping.mapType( OwsDataModel.httpType, httpDataType,
                              new GetPostTransformation( httpDataType, transformer, getDataType, postDataType ) );
    dataModelMapping.mapType( OwsDataModel.serviceIdentificationType,
                              capabilitiesModel.getDeclaredType( "ServiceType" ) );

    // The same source type is mapped to both GetType and PostType, each with its own transformation

    dataModelMapping.mapType( OwsDataModel.requestMethodType, getDataType,
                              new GetOnlineResourceTransformation( getDataType ) );
    dataModelMapping.mapType( OwsDataModel.requestMethodType, postDataType,
                              new PostOnlineResourceTransformation( postDataType ) );

    dataModelMapping.mapType( OwsDataModel.dcpType,
                              capabilitiesModel.getDeclaredType( "DCPTypeType" ) );
    // The OWS operation type maps to each of the five operation types, and each mapping renames
    // DCP to DCPType. RequestTransformation picks one of them by the type of the request property
    // that an operation name matches.
    dataModelMapping.mapType( OwsDataModel.operationType,
                              capabilitiesModel.getDeclaredType( "GetCapabilitiesType" ) )
        .mapProperty( "DCP", "DCPType" );

    dataModelMapping.mapType( OwsDataModel.operationType,
                              capabilitiesModel.getDeclaredType( "GetFeatureTypeType" ) )
        .mapProperty( "DCP", "DCPType" );
    dataModelMapping.mapType( OwsDataModel.operationType,
                              capabilitiesModel.getDeclaredType( "DescribeFeatureTypeType" ) )
        .mapProperty( "DCP", "DCPType" );
    dataModelMapping.mapType( OwsDataModel.operationType,
                              capabilitiesModel.getDeclaredType( "TransactionType" ) )
        .mapProperty( "DCP", "DCPType" );
    dataModelMapping.mapType( OwsDataModel.operationType,
                              capabilitiesModel.getDeclaredType( "LockFeatureTypeType" ) )
        .mapProperty( "DCP", "DCPType" );

    // Operations metadata becomes the RequestType, with one property per operation, filled through
    // the operation mappings above.
    dataModelMapping.mapType( OwsDataModel.operationsMetadataType,
                              capabilitiesModel.getDeclaredType( "RequestType" ),
                              new RequestTransformation( capabilitiesModel, transformer ) );

    TLcdDataTypeMapping dataTypeMapping = dataModelMapping.mapType( WfsDataModel.capabilitiesType );
    // OperationsMetadata moves into the Capability property of the WFS capabilities type through
    // the capability request transformation. That transformation is given the source property, the
    // target property, the Request property of the capability type and the provider.
    dataTypeMapping.mapProperty( "OperationsMetadata", "Capability",
                                 new CapabilityRequestTransformation(
                                     WfsDataModel.capabilitiesType.getProperty( "OperationsMetadata" ),
                                     capabilitiesModel.getDeclaredType( "WFS_CapabilitiesType" )
                                         .getProperty( "Capability" ),
                                     capabilitiesModel.getDeclaredType( "CapabilityType" ).getProperty( "Request" ),
                                     transformer.getProvider() ) );
    dataTypeMapping.mapProperty( "ServiceIdentification", "Service" );

    TLcdDataType wfsBounds = OwsDataModel.wgs84BoundingBoxType;
    TLcdDataType latLongBoundingBoxType = capabilitiesModel.getDeclaredType( "LatLongBoundingBoxType" );
    // The lat-long type is passed first and the OWS box type second, matching the constructor's
    // order.
    dataModelMapping.mapType( wfsBounds, latLongBoundingBoxType,
                              new BoundingBoxTransformation( latLongBoundingBoxType, wfsBounds ) );
    // Keyword lists become one space-separated string.
    dataModelMapping.mapType( OwsDataModel.keywordsType, TLcdCoreDataTypes.STRING_TYPE, new KeywordsTransformation() );
    // Feature type info keeps its type, with DefaultSRS renamed to SRS and WGS84BoundingBox
    // renamed to LatLongBoundingBox.
    TLcdDataTypeMapping mapping = dataModelMapping.mapType( WfsDataModel.featureTypeInfoType );
    mapping.mapProperty( "DefaultSRS","SRS" );
    mapping.mapProperty( "WGS84BoundingBox", "LatLongBoundingBox" );

    // Configuring last makes every mapping above available through the provider, including the
    // mappings whose transformations hold this transformer.
    dataModelMapping.configure( transformer );

    return transformer;
  }
}
