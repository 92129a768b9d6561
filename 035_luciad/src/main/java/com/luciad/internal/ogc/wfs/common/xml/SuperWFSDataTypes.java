package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;
import com.luciad.format.xml.xpath.TLcdXMLXPathString;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLSchemaMappingAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinWellKnownValuesAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLCustomStringBasedSchemaTypeMapping;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaUnionAnnotationFactory;
import com.luciad.internal.ogc.wfs.common.model.ELinWFSAllSome;
import com.luciad.internal.ogc.wfs.common.model.ELinWFSNonNegativeIntegerOrUnknown_0;
import com.luciad.internal.ogc.wfs.common.model.ELinWFSResolveValue;
import com.luciad.internal.ogc.wfs.common.model.ELinWFSResultType;
import com.luciad.internal.ogc.wfs.common.model.ELinWFSUpdateAction;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSAbstract;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSAbstractTransactionAction;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSAction;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSActionResults;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSAdditionalObjects;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSAdditionalValues;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSBaseRequest;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSCreateStoredQuery;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSCreateStoredQueryResponse;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSCreatedOrModifiedFeature;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSDelete;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSDescribeFeatureType;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSDescribeStoredQueries;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSDescribeStoredQueriesResponse;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSDropStoredQuery;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSElement;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSEmpty;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSEnvelopeProperty;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSExecutionStatus;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSExtendedDescription;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSFeatureCollection;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSFeaturesLocked;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSFeaturesNotLocked;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSGetCapabilities;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSGetFeature;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSGetFeatureWithLock;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSGetGmlObject;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSGetPropertyValue;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSInsert;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSKeywords;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSListStoredQueries;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSListStoredQueriesResponse;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSLockFeature;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSLockFeatureResponse;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSMemberProperty;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSNative;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSParameter;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSParameterExpression;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSProperty;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSPropertyName;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSQuery;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSQueryExpressionText;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSReplace;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSSimpleFeatureCollection;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSStateValue;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSStatus;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSStoredQuery;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSStoredQueryDescription;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSStoredQueryListItem;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSTitle;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSTransaction;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSTransactionResponse;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSTransactionResults;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSTransactionSummary;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSTruncatedResponse;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSTuple;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSUpdate;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSValueCollection;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSValueList;
import com.luciad.ogc.filter.model.TLcdOGCFilterDataTypes;
import com.luciad.ogc.ows.model.TLcdOWSDataTypes;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureType;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureTypeList;
import com.luciad.ogc.wfs.common.model.TLcdWFSGMLObjectType;
import com.luciad.ogc.wfs.common.model.TLcdWFSGMLObjectTypeList;
import com.luciad.ogc.wfs.common.model.TLcdWFSMetadataURL;
import com.luciad.ogc.wfs.common.model.TLcdWFSOperationList;
import com.luciad.ogc.wfs.common.model.TLcdWFSOutputFormatList;

import java.util.List;

/**
 * Utility class with references to {@link TLcdDataType data types} in the SuperWFS data model.
 */
public class SuperWFSDataTypes {

  /**
   * The {@link TLcdDataModel data model} for {@code http://www.opengis.net/wfs/super}.
   */
  private static final TLcdDataModel DATAMODEL = createDataModel();

  /**
   * {@link TLcdDataType Data type} {@code AllSomeType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType AllSomeType;

  /**
   * {@link TLcdDataType Data type} {@code ReturnFeatureTypesListType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ReturnFeatureTypesListType;

  /**
   * {@link TLcdDataType Data type} {@code GetCapabilitiesType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType GetCapabilitiesType;

  /**
   * {@link TLcdDataType Data type} {@code MetadataURLType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType MetadataURLType;

  /**
   * {@link TLcdDataType Data type} {@code LockFeatureResponseType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType LockFeatureResponseType;

  /**
   * {@link TLcdDataType Data type} {@code WFS_CapabilitiesType_WSDL} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType WFS_CapabilitiesType_WSDL;

  /**
   * {@link TLcdDataType Data type} {@code ValueListType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ValueListType;

  /**
   * {@link TLcdDataType Data type} {@code DescribeStoredQueriesType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType DescribeStoredQueriesType;

  /**
   * {@link TLcdDataType Data type} {@code GMLObjectTypeListType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType GMLObjectTypeListType;

  /**
   * {@link TLcdDataType Data type} {@code nonNegativeIntegerOrUnknown_1} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType nonNegativeIntegerOrUnknown_1;

  /**
   * {@link TLcdDataType Data type} {@code GetPropertyValueType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType GetPropertyValueType;

  /**
   * {@link TLcdDataType Data type} {@code StoredQueryDescriptionType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType StoredQueryDescriptionType;

  /**
   * {@link TLcdDataType Data type} {@code DropStoredQuery} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType DropStoredQuery;

  /**
   * {@link TLcdDataType Data type} {@code ValueCollectionType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ValueCollectionType;

  /**
   * {@link TLcdDataType Data type} {@code ActionResultsType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ActionResultsType = DATAMODEL.getDeclaredType("ActionResultsType");

  /**
   * {@link TLcdDataType Data type} {@code GetFeatureType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType GetFeatureType;

  /**
   * {@link TLcdDataType Data type} {@code OperationType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType OperationType;

  /**
   * {@link TLcdDataType Data type} {@code PropertyType_ValueReference} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType PropertyType_ValueReference;

  /**
   * {@link TLcdDataType Data type} {@code MemberPropertyType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType MemberPropertyType;

  /**
   * {@link TLcdDataType Data type} {@code nonNegativeIntegerOrUnknown_0} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType nonNegativeIntegerOrUnknown_0;

  /**
   * {@link TLcdDataType Data type} {@code positiveIntegerWithStar} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType positiveIntegerWithStar;

  /**
   * {@link TLcdDataType Data type} {@code StoredQueryListItemType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType StoredQueryListItemType;

  /**
   * {@link TLcdDataType Data type} {@code ElementType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ElementType;

  /**
   * {@link TLcdDataType Data type} {@code FeatureTypeListType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType FeatureTypeListType;

  /**
   * {@link TLcdDataType Data type} {@code ListStoredQueriesResponseType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ListStoredQueriesResponseType;

  /**
   * {@link TLcdDataType Data type} {@code DescribeStoredQueriesResponseType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType DescribeStoredQueriesResponseType;

  /**
   * {@link TLcdDataType Data type} {@code LockFeatureType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType LockFeatureType;

  /**
   * {@link TLcdDataType Data type} {@code UpdateType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType UpdateType;

  /**
   * {@link TLcdDataType Data type} {@code GetFeatureWithLockType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType GetFeatureWithLockType;

  /**
   * {@link TLcdDataType Data type} {@code WFS_CapabilitiesType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType WFS_CapabilitiesType;

  /**
   * {@link TLcdDataType Data type} {@code UpdateActionType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType UpdateActionType;

  /**
   * {@link TLcdDataType Data type} {@code SimpleFeatureCollectionType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType SimpleFeatureCollectionType;

  /**
   * {@link TLcdDataType Data type} {@code ParameterExpressionType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ParameterExpressionType;

  /**
   * {@link TLcdDataType Data type} {@code NativeType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType NativeType;

  /**
   * {@link TLcdDataType Data type} {@code StarStringType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType StarStringType;

  /**
   * {@link TLcdDataType Data type} {@code KeywordsType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType KeywordsType;

  /**
   * {@link TLcdDataType Data type} {@code ExtendedDescriptionType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ExtendedDescriptionType;

  /**
   * {@link TLcdDataType Data type} {@code additionalValues} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType additionalValues;

  /**
   * {@link TLcdDataType Data type} {@code FeatureCollectionType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType FeatureCollectionType;

  /**
   * {@link TLcdDataType Data type} {@code ActionType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ActionType;

  /**
   * {@link TLcdDataType Data type} {@code ParameterType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ParameterType;

  /**
   * {@link TLcdDataType Data type} {@code CreateStoredQueryResponseType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType CreateStoredQueryResponseType;

  /**
   * {@link TLcdDataType Data type} {@code nonNegativeIntegerOrUnknown} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType nonNegativeIntegerOrUnknown;

  /**
   * {@link TLcdDataType Data type} {@code EnvelopePropertyType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType EnvelopePropertyType;

  /**
   * {@link TLcdDataType Data type} {@code GetGmlObjectType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType GetGmlObjectType;

  /**
   * {@link TLcdDataType Data type} {@code StateValueType_0} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType StateValueType_0;

  /**
   * {@link TLcdDataType Data type} {@code StateValueType_1} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType StateValueType_1;

  /**
   * {@link TLcdDataType Data type} {@code Title} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType Title;

  /**
   * {@link TLcdDataType Data type} {@code CreateStoredQueryType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType CreateStoredQueryType;

  /**
   * {@link TLcdDataType Data type} {@code Abstract} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType Abstract;

  /**
   * {@link TLcdDataType Data type} {@code xpath} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType xpath;

  /**
   * {@link TLcdDataType Data type} {@code TransactionType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType TransactionType;

  /**
   * {@link TLcdDataType Data type} {@code TransactionResponseType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType TransactionResponseType;

  /**
   * {@link TLcdDataType Data type} {@code OperationsType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType OperationsType;

  /**
   * {@link TLcdDataType Data type} {@code truncatedResponse} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType truncatedResponse;

  /**
   * {@link TLcdDataType Data type} {@code PropertyName} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType PropertyName;

  /**
   * {@link TLcdDataType Data type} {@code EmptyType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType EmptyType;

  /**
   * {@link TLcdDataType Data type} {@code StateValueType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType StateValueType;

  /**
   * {@link TLcdDataType Data type} {@code AbstractTransactionActionType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType AbstractTransactionActionType;

  /**
   * {@link TLcdDataType Data type} {@code ResultTypeType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ResultTypeType;

  /**
   * {@link TLcdDataType Data type} {@code TransactionResultsType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType TransactionResultsType;

  /**
   * {@link TLcdDataType Data type} {@code QueryType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType QueryType;

  /**
   * {@link TLcdDataType Data type} {@code StoredQueryType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType StoredQueryType;

  /**
   * {@link TLcdDataType Data type} {@code DeleteType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType DeleteType;

  /**
   * {@link TLcdDataType Data type} {@code InsertType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType InsertType;

  /**
   * {@link TLcdDataType Data type} {@code ListStoredQueriesType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ListStoredQueriesType;

  /**
   * {@link TLcdDataType Data type} {@code FeatureTypeType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType FeatureTypeType;

  /**
   * {@link TLcdDataType Data type} {@code additionalObjects} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType additionalObjects;

  /**
   * {@link TLcdDataType Data type} {@code BaseRequestType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType BaseRequestType;

  /**
   * {@link TLcdDataType Data type} {@code StatusType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType statusType;

  /**
   * {@link TLcdDataType Data type} {@code FeaturesNotLockedType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType FeaturesNotLockedType;

  /**
   * {@link TLcdDataType Data type} {@code FeatureTypeType_NoCRS} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType FeatureTypeType_NoCRS;

  /**
   * {@link TLcdDataType Data type} {@code ResolveValueType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ResolveValueType;

  /**
   * {@link TLcdDataType Data type} {@code CreatedOrModifiedFeatureType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType CreatedOrModifiedFeatureType;

  /**
   * {@link TLcdDataType Data type} {@code ReplaceType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ReplaceType;

  /**
   * {@link TLcdDataType Data type} {@code QueryExpressionTextType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType QueryExpressionTextType;

  /**
   * {@link TLcdDataType Data type} {@code TupleType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType TupleType;

  /**
   * {@link TLcdDataType Data type} {@code OutputFormatListType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType OutputFormatListType = DATAMODEL.getDeclaredType("OutputFormatListType");

  /**
   * {@link TLcdDataType Data type} {@code ExecutionStatusType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType ExecutionStatusType;

  /**
   * {@link TLcdDataType Data type} {@code DescribeFeatureTypeType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType DescribeFeatureTypeType;

  /**
   * {@link TLcdDataType Data type} {@code FeaturesLockedType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType FeaturesLockedType;

  /**
   * {@link TLcdDataType Data type} {@code PropertyType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType PropertyType;

  /**
   * {@link TLcdDataType Data type} {@code GMLObjectTypeType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType GMLObjectTypeType;

  /**
   * {@link TLcdDataType Data type} {@code TransactionSummaryType} in the {@link SuperWFSDataTypes#DATAMODEL}.
   */
  public static final TLcdDataType TransactionSummaryType;

  static {
    // Every name looked up here must match a typeBuilder name in createDataModel exactly,
    // including a leading underscore where the type has one. getDeclaredType is given
    // "_truncatedResponse", "_additionalObjects", "_DropStoredQuery", "_PropertyName", "_Abstract"
    // and "_Title", while the fields drop the underscore. Renaming a type on only one side breaks
    // the lookup here.
    GetFeatureType = DATAMODEL.getDeclaredType("GetFeatureType");
    StateValueType_0 = DATAMODEL.getDeclaredType("StateValueType_0");
    FeatureTypeType = DATAMODEL.getDeclaredType("FeatureTypeType");
    PropertyType_ValueReference = DATAMODEL.getDeclaredType("PropertyType_ValueReference");
    truncatedResponse = DATAMODEL.getDeclaredType("_truncatedResponse");
    additionalObjects = DATAMODEL.getDeclaredType("_additionalObjects");
    GMLObjectTypeType = DATAMODEL.getDeclaredType("GMLObjectTypeType");
    InsertType = DATAMODEL.getDeclaredType("InsertType");
    FeatureTypeType_NoCRS = DATAMODEL.getDeclaredType("FeatureTypeType_NoCRS");
    QueryExpressionTextType = DATAMODEL.getDeclaredType("QueryExpressionTextType");
    ActionType = DATAMODEL.getDeclaredType("ActionType");
    StarStringType = DATAMODEL.getDeclaredType("StarStringType");
    OperationsType = DATAMODEL.getDeclaredType("OperationsType");
    ElementType = DATAMODEL.getDeclaredType("ElementType");
    StoredQueryListItemType = DATAMODEL.getDeclaredType("StoredQueryListItemType");
    ValueCollectionType = DATAMODEL.getDeclaredType("ValueCollectionType");
    WFS_CapabilitiesType = DATAMODEL.getDeclaredType("WFS_CapabilitiesType");
    DescribeFeatureTypeType = DATAMODEL.getDeclaredType("DescribeFeatureTypeType");
    LockFeatureResponseType = DATAMODEL.getDeclaredType("LockFeatureResponseType");
    KeywordsType = DATAMODEL.getDeclaredType("KeywordsType");
    additionalValues = DATAMODEL.getDeclaredType("_additionalValues");
    nonNegativeIntegerOrUnknown_0 = DATAMODEL.getDeclaredType("nonNegativeIntegerOrUnknown_0");
    CreatedOrModifiedFeatureType = DATAMODEL.getDeclaredType("CreatedOrModifiedFeatureType");
    ReplaceType = DATAMODEL.getDeclaredType("ReplaceType");
    StateValueType = DATAMODEL.getDeclaredType("StateValueType");
    FeaturesNotLockedType = DATAMODEL.getDeclaredType("FeaturesNotLockedType");
    positiveIntegerWithStar = DATAMODEL.getDeclaredType("positiveIntegerWithStar");
    ExtendedDescriptionType = DATAMODEL.getDeclaredType("ExtendedDescriptionType");
    UpdateActionType = DATAMODEL.getDeclaredType("UpdateActionType");
    TupleType = DATAMODEL.getDeclaredType("TupleType");
    TransactionType = DATAMODEL.getDeclaredType("TransactionType");
    TransactionSummaryType = DATAMODEL.getDeclaredType("TransactionSummaryType");
    CreateStoredQueryResponseType = DATAMODEL.getDeclaredType("CreateStoredQueryResponseType");
    EmptyType = DATAMODEL.getDeclaredType("EmptyType");
    QueryType = DATAMODEL.getDeclaredType("QueryType");
    DropStoredQuery = DATAMODEL.getDeclaredType("_DropStoredQuery");
    DeleteType = DATAMODEL.getDeclaredType("DeleteType");
    PropertyType = DATAMODEL.getDeclaredType("PropertyType");
    DescribeStoredQueriesType = DATAMODEL.getDeclaredType("DescribeStoredQueriesType");
    ResultTypeType = DATAMODEL.getDeclaredType("ResultTypeType");
    ReturnFeatureTypesListType = DATAMODEL.getDeclaredType("ReturnFeatureTypesListType");
    TransactionResponseType = DATAMODEL.getDeclaredType("TransactionResponseType");
    WFS_CapabilitiesType_WSDL = DATAMODEL.getDeclaredType("WFS_CapabilitiesType_WSDL");
    BaseRequestType = DATAMODEL.getDeclaredType("BaseRequestType");
    nonNegativeIntegerOrUnknown_1 = DATAMODEL.getDeclaredType("nonNegativeIntegerOrUnknown_1");
    AbstractTransactionActionType = DATAMODEL.getDeclaredType("AbstractTransactionActionType");
    ParameterExpressionType = DATAMODEL.getDeclaredType("ParameterExpressionType");
    NativeType = DATAMODEL.getDeclaredType("NativeType");
    CreateStoredQueryType = DATAMODEL.getDeclaredType("CreateStoredQueryType");
    LockFeatureType = DATAMODEL.getDeclaredType("LockFeatureType");
    OperationType = DATAMODEL.getDeclaredType("OperationType");
    SimpleFeatureCollectionType = DATAMODEL.getDeclaredType("SimpleFeatureCollectionType");
    nonNegativeIntegerOrUnknown = DATAMODEL.getDeclaredType("nonNegativeIntegerOrUnknown");
    // The field is named statusType, but the declared type is "StatusType". The field name and the
    // type name are not the same string.
    statusType = DATAMODEL.getDeclaredType("StatusType");
    DescribeStoredQueriesResponseType = DATAMODEL.getDeclaredType("DescribeStoredQueriesResponseType");
    GMLObjectTypeListType = DATAMODEL.getDeclaredType("GMLObjectTypeListType");
    GetPropertyValueType = DATAMODEL.getDeclaredType("GetPropertyValueType");
    FeaturesLockedType = DATAMODEL.getDeclaredType("FeaturesLockedType");
    AllSomeType = DATAMODEL.getDeclaredType("AllSomeType");
    FeatureCollectionType = DATAMODEL.getDeclaredType("FeatureCollectionType");
    PropertyName = DATAMODEL.getDeclaredType("_PropertyName");
    ResolveValueType = DATAMODEL.getDeclaredType("ResolveValueType");
    ListStoredQueriesType = DATAMODEL.getDeclaredType("ListStoredQueriesType");
    xpath = DATAMODEL.getDeclaredType("xpath");
    StateValueType_1 = DATAMODEL.getDeclaredType("StateValueType_1");
    GetGmlObjectType = DATAMODEL.getDeclaredType("GetGmlObjectType");
    StoredQueryType = DATAMODEL.getDeclaredType("StoredQueryType");
    UpdateType = DATAMODEL.getDeclaredType("UpdateType");
    ExecutionStatusType = DATAMODEL.getDeclaredType("ExecutionStatusType");
    StoredQueryDescriptionType = DATAMODEL.getDeclaredType("StoredQueryDescriptionType");
    TransactionResultsType = DATAMODEL.getDeclaredType("TransactionResultsType");
    FeatureTypeListType = DATAMODEL.getDeclaredType("FeatureTypeListType");
    ValueListType = DATAMODEL.getDeclaredType("ValueListType");
    GetCapabilitiesType = DATAMODEL.getDeclaredType("GetCapabilitiesType");
    ParameterType = DATAMODEL.getDeclaredType("ParameterType");
    EnvelopePropertyType = DATAMODEL.getDeclaredType("EnvelopePropertyType");
    MetadataURLType = DATAMODEL.getDeclaredType("MetadataURLType");
    Abstract = DATAMODEL.getDeclaredType("_Abstract");
    GetFeatureWithLockType = DATAMODEL.getDeclaredType("GetFeatureWithLockType");
    MemberPropertyType = DATAMODEL.getDeclaredType("MemberPropertyType");
    Title = DATAMODEL.getDeclaredType("_Title");
    ListStoredQueriesResponseType = DATAMODEL.getDeclaredType("ListStoredQueriesResponseType");
    // Long.MIN_VALUE is a single value of the nanosecond counter, so this branch is practically
    // never taken during class initialization. The calls inside still name every instance class of
    // the model. Normal loading must not depend on this block running.
    if (System.nanoTime() == Long.MIN_VALUE) {
      ClassPreloader.preloadClasses();
    }
  }

  /**
   * This is a static holder of type constants and is not meant to be instantiated.
   */
  private SuperWFSDataTypes() {
  }

  /**
   * Returns the SuperWFS data model.
   *
   * @return the {@code TLcdDataModel} holding the SuperWFS data types
   */
  public static TLcdDataModel getDataModel() {
    // This returns the model built once during class initialization, so every caller gets the same
    // instance.
    return DATAMODEL;
  }

  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("SuperWFS");

    // The entity resolver factory is initialized before the schema pool annotation is added and
    // before any schema location is resolved. The mapping annotation further down loads
    // superwfs.xsd by resource path.
    TLinWFSEntityResolverFactory.initialize();
    builder.annotate(new TLinXMLAddToSchemaPoolAnnotation());

    // Types in the XLink data model become visible to this model as a dependency.
    builder.addDependency(TLcdXLinkDataTypes.getDataModel());

    // Mapping library for the superwfs schema.
    builder.annotateFromFactory(new ALinXMLSchemaMappingAnnotationFactory("wfs", "net/opengis/wfs/superwfs.xsd") {
      // The anonymous factory ties the "wfs" prefix and the superwfs.xsd resource to a
      // WFSMappingLibrary. A new library instance is returned on every call.
      @Override
      public ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
        return new WFSMappingLibrary();
      }
    });

    // The schema type mapping is built from the finished data model that is passed in. It is not
    // built from this builder, so createSchemaTypeMapping can look up declared types by name.
    builder.annotateFromFactory(new TLcdDataModelBuilder.DataModelAnnotationFactory<TLcdXMLSchemaTypeMappingAnnotation>() {
      @Override
      public TLcdXMLSchemaTypeMappingAnnotation createAnnotation(TLcdDataModel aDataModel) {
        // The namespace given here must be the same as the one used in createSchemaTypeMapping.
        // Otherwise the custom string mappings would apply to a different schema.
        return new TLcdXMLSchemaTypeMappingAnnotation(createSchemaTypeMapping(aDataModel), "http://www.opengis.net/wfs/super", TLinCachingEntityResolver.getResourceAsURL("net/opengis/wfs/superwfs.xsd"));
      }
    });
    // typeBuilder is reused for each type in turn. Every addProperty or annotate call applies to
    // whichever type was assigned to it most recently.
    TLcdDataTypeBuilder typeBuilder;

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("AllSomeType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(ELinWFSAllSome.class);
    // Simple types that are passed to createDataObjectTypeForPrimitiveType also get a data-object
    // wrapper type. Simple types built without this call, such as nonNegativeIntegerOrUnknown_0
    // and _1 or StateValueType_0 and _1, get no wrapper.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("ReturnFeatureTypesListType").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(List.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("GetCapabilitiesType").superType(TLcdOWSDataTypes.GetCapabilitiesType).instanceClass(TLinWFSGetCapabilities.class);
    typeBuilder.addProperty("service", TLcdOWSDataTypes.ServiceType).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("MetadataURLType").instanceClass(TLcdWFSMetadataURL.class);
    typeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
    // linkedObject is not contained, so the object it refers to is not owned by this MetadataURL.
    typeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);
    typeBuilder.addProperty("about", TLcdXMLBuiltInDataTypes.anyURI);
    // format and type are non-nullable strings. createSchemaTypeMapping maps both attributes of
    // MetadataURLType to STRING_TYPE.
    typeBuilder.addProperty("format", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("type", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("LockFeatureResponseType").instanceClass(TLinWFSLockFeatureResponse.class);
    typeBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
    // Property types given as strings refer to types declared later in this method, such as
    // "FeaturesLockedType". The builder resolves these names only when createDataModel runs, so
    // the order of the type blocks does not matter, but each name must be declared somewhere in
    // this method.
    typeBuilder.addProperty("FeaturesLocked", "FeaturesLockedType");
    typeBuilder.addProperty("FeaturesNotLocked", "FeaturesNotLockedType");

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("WFS_CapabilitiesType_WSDL").instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
    typeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ValueListType").instanceClass(TLinWFSValueList.class);
    // Value is a non-nullable list of untyped objects.
    typeBuilder.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("DescribeStoredQueriesType").superType("BaseRequestType").instanceClass(TLinWFSDescribeStoredQueries.class);
    typeBuilder.addProperty("StoredQueryId", TLcdXMLBuiltInDataTypes.anyURI).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("GMLObjectTypeListType").instanceClass(TLcdWFSGMLObjectTypeList.class);
    typeBuilder.addProperty("GMLObjectType", "GMLObjectTypeType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("nonNegativeIntegerOrUnknown_1").superType(TLcdCoreDataTypes.LONG_TYPE).instanceClass(Long.class);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("GetPropertyValueType").superType("BaseRequestType").instanceClass(TLinWFSGetPropertyValue.class);
    typeBuilder.addProperty("count", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("resolve", "ResolveValueType");
    typeBuilder.addProperty("resolveDepth", "positiveIntegerWithStar");
    typeBuilder.addProperty("resolvePath", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("resolveTimeout", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("resultType", "ResultTypeType");
    typeBuilder.addProperty("startIndex", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("valueReference", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // GetPropertyValue takes exactly one query expression, while GetFeature and LockFeature take a
    // list of them.
    typeBuilder.addProperty("AbstractQueryExpression", TLcdOGCFilterDataTypes.AbstractQueryExpressionType).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("StoredQueryDescriptionType").instanceClass(TLinWFSStoredQueryDescription.class);
    typeBuilder.addProperty("id", TLcdXMLBuiltInDataTypes.anyURI).nullable(false);
    typeBuilder.addProperty("Title", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Abstract", "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Metadata", TLcdOWSDataTypes.MetadataType).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Parameter", "ParameterExpressionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("QueryExpressionText", "QueryExpressionTextType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("_DropStoredQuery").superType("BaseRequestType").instanceClass(TLinWFSDropStoredQuery.class);
    typeBuilder.addProperty("id", TLcdXMLBuiltInDataTypes.anyURI).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ValueCollectionType").instanceClass(TLinWFSValueCollection.class);
    typeBuilder.addProperty("next", TLcdXMLBuiltInDataTypes.anyURI);
    typeBuilder.addProperty("numberMatched", "nonNegativeIntegerOrUnknown").nullable(false);
    typeBuilder.addProperty("numberReturned", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("previous", TLcdXMLBuiltInDataTypes.anyURI);
    typeBuilder.addProperty("timeStamp", TLcdXMLBuiltInDataTypes.DateTime).nullable(false);
    typeBuilder.addProperty("member", "MemberPropertyType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("additionalValues", "_additionalValues");
    typeBuilder.addProperty("truncatedResponse", "_truncatedResponse");

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ActionResultsType").instanceClass(TLinWFSActionResults.class);
    typeBuilder.addProperty("Feature", "CreatedOrModifiedFeatureType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("GetFeatureType").superType("BaseRequestType").instanceClass(TLinWFSGetFeature.class);
    typeBuilder.addProperty("count", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("resolve", "ResolveValueType");
    typeBuilder.addProperty("resolveDepth", "positiveIntegerWithStar");
    typeBuilder.addProperty("resolveTimeout", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("resultType", "ResultTypeType");
    typeBuilder.addProperty("startIndex", TLcdCoreDataTypes.LONG_TYPE);
    // A GetFeature request carries a non-nullable list of query expressions.
    typeBuilder.addProperty("AbstractQueryExpression", TLcdOGCFilterDataTypes.AbstractQueryExpressionType).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("OperationType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("PropertyType_ValueReference").superType("xpathDataObjectType").instanceClass(TLinWFSProperty.ValueReference.class);
    typeBuilder.addProperty("action", "UpdateActionType");

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("MemberPropertyType").instanceClass(TLinWFSMemberProperty.class);
    typeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
    typeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);
    typeBuilder.addProperty("state", "StateValueType");
    typeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("nonNegativeIntegerOrUnknown_0").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(ELinWFSNonNegativeIntegerOrUnknown_0.class);

    // Create data types for schema types of kind 'union'
    typeBuilder = builder.typeBuilder("positiveIntegerWithStar").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(Object.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    // The union accepts either a LONG_TYPE value or a StarStringType value. For that reason the
    // instance class is Object, and users have to check the runtime type, for example a Long 5 or
    // a star string.
    TLinXMLSchemaUnionAnnotationFactory annotationFactory1 = new TLinXMLSchemaUnionAnnotationFactory();
    annotationFactory1.addMember(TLcdCoreDataTypes.LONG_TYPE);
    // builder.typeBuilder("StarStringType") is called here before that type's own block further
    // down. The later block then sets the supertype and instance class.
    annotationFactory1.addMember(builder.typeBuilder("StarStringType"));
    typeBuilder.annotateFromFactory(annotationFactory1);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("StoredQueryListItemType").instanceClass(TLinWFSStoredQueryListItem.class);
    typeBuilder.addProperty("id", TLcdXMLBuiltInDataTypes.anyURI).nullable(false);
    typeBuilder.addProperty("Title", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("ReturnFeatureType", TLcdXMLBuiltInDataTypes.QName).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ElementType").instanceClass(TLinWFSElement.class);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("type", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    // Metadata here is a single required OWS metadata value, not a list as in
    // StoredQueryDescriptionType.
    typeBuilder.addProperty("Metadata", TLcdOWSDataTypes.MetadataType).nullable(false);
    typeBuilder.addProperty("ValueList", "ValueListType").nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("FeatureTypeListType").instanceClass(TLcdWFSFeatureTypeList.class);
    typeBuilder.addProperty("Operations", "OperationsType");
    typeBuilder.addProperty("FeatureType", "FeatureTypeType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ListStoredQueriesResponseType").instanceClass(TLinWFSListStoredQueriesResponse.class);
    typeBuilder.addProperty("StoredQuery", "StoredQueryListItemType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("DescribeStoredQueriesResponseType").instanceClass(TLinWFSDescribeStoredQueriesResponse.class);
    typeBuilder.addProperty("StoredQueryDescription", "StoredQueryDescriptionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("LockFeatureType").superType("BaseRequestType").instanceClass(TLinWFSLockFeature.class);
    typeBuilder.addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("lockAction", "AllSomeType");
    typeBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("AbstractQueryExpression", TLcdOGCFilterDataTypes.AbstractQueryExpressionType).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("UpdateType").superType("AbstractTransactionActionType").instanceClass(TLinWFSUpdate.class);
    typeBuilder.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("srsName", TLcdXMLBuiltInDataTypes.anyURI);
    typeBuilder.addProperty("typeName", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    typeBuilder.addProperty("Property", "PropertyType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    typeBuilder.addProperty("Filter", TLcdOGCFilterDataTypes.FilterType);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("GetFeatureWithLockType").superType("GetFeatureType").instanceClass(TLinWFSGetFeatureWithLock.class);
    typeBuilder.addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("lockAction", "AllSomeType");

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("WFS_CapabilitiesType").superType(TLcdOWSDataTypes.CapabilitiesBaseType).instanceClass(TLcdWFSCapabilities.class);
    // ServesGMLObjectTypeList and SupportsGMLObjectTypeList share the GMLObjectTypeListType.
    typeBuilder.addProperty("WSDL", "WFS_CapabilitiesType_WSDL");
    typeBuilder.addProperty("FeatureTypeList", "FeatureTypeListType");
    typeBuilder.addProperty("FilterCapabilities", TLcdOGCFilterDataTypes.Filter_Capabilities);
    typeBuilder.addProperty("ServesGMLObjectTypeList", "GMLObjectTypeListType");
    typeBuilder.addProperty("SupportsGMLObjectTypeList", "GMLObjectTypeListType");

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("UpdateActionType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(ELinWFSUpdateAction.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("SimpleFeatureCollectionType").instanceClass(TLinWFSSimpleFeatureCollection.class);
    typeBuilder.addProperty("boundedBy", "EnvelopePropertyType");
    typeBuilder.addProperty("member", "MemberPropertyType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ParameterExpressionType").instanceClass(TLinWFSParameterExpression.class);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("type", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    typeBuilder.addProperty("Title", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Abstract", "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Metadata", TLcdOWSDataTypes.MetadataType).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("NativeType").superType("AbstractTransactionActionType").instanceClass(TLinWFSNative.class);
    typeBuilder.addProperty("safeToIgnore", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    typeBuilder.addProperty("vendorId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("StarStringType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("KeywordsType").instanceClass(TLinWFSKeywords.class);
    typeBuilder.addProperty("Keyword", TLcdOWSDataTypes.LanguageStringType).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    typeBuilder.addProperty("Type", TLcdOWSDataTypes.CodeType);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ExtendedDescriptionType").instanceClass(TLinWFSExtendedDescription.class);
    typeBuilder.addProperty("Element", "ElementType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("_additionalValues").instanceClass(TLinWFSAdditionalValues.class);
    // The two choices share one non-nullable DATA_OBJECT_TYPE property named after both
    // alternatives. Exactly one ValueCollection or SimpleFeatureCollection is expected in it.
    TLinXMLSchemaChoiceAnnotationFactory annotationFactory2 = new TLinXMLSchemaChoiceAnnotationFactory();
    annotationFactory2.addChoice("ValueCollection", false, builder.typeBuilder("ValueCollectionType"));
    annotationFactory2.addChoice("SimpleFeatureCollection", false, builder.typeBuilder("SimpleFeatureCollectionType"));
    // The value is declared as DATA_OBJECT_TYPE rather than a specific type, because it can hold
    // either choice.
    typeBuilder.addProperty("ValueCollection_SimpleFeatureCollection", TLcdCoreDataTypes.DATA_OBJECT_TYPE).nullable(false).annotateFromFactory(annotationFactory2);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("FeatureCollectionType").superType("SimpleFeatureCollectionType").instanceClass(TLinWFSFeatureCollection.class);
    typeBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("next", TLcdXMLBuiltInDataTypes.anyURI);
    // numberMatched uses the union type, so its value may be a Long or an
    // ELinWFSNonNegativeIntegerOrUnknown_0 constant.
    typeBuilder.addProperty("numberMatched", "nonNegativeIntegerOrUnknown").nullable(false);
    typeBuilder.addProperty("numberReturned", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("previous", TLcdXMLBuiltInDataTypes.anyURI);
    typeBuilder.addProperty("timeStamp", TLcdXMLBuiltInDataTypes.DateTime).nullable(false);
    typeBuilder.addProperty("additionalObjects", "_additionalObjects");
    typeBuilder.addProperty("truncatedResponse", "_truncatedResponse");

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ActionType").instanceClass(TLinWFSAction.class);
    typeBuilder.addProperty("code", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("locator", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Message", TLcdCoreDataTypes.STRING_TYPE);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ParameterType").instanceClass(TLinWFSParameter.class);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'extension'
    typeBuilder = builder.typeBuilder("CreateStoredQueryResponseType").superType("ExecutionStatusType").instanceClass(TLinWFSCreateStoredQueryResponse.class);

    // Create data types for schema types of kind 'union'
    typeBuilder = builder.typeBuilder("nonNegativeIntegerOrUnknown").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(Object.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    // The union's members are the two simple types declared above. Its value is either the Long
    // form or the ELinWFSNonNegativeIntegerOrUnknown_0 form.
    TLinXMLSchemaUnionAnnotationFactory annotationFactory3 = new TLinXMLSchemaUnionAnnotationFactory();
    annotationFactory3.addMember(builder.typeBuilder("nonNegativeIntegerOrUnknown_0"));
    annotationFactory3.addMember(builder.typeBuilder("nonNegativeIntegerOrUnknown_1"));
    typeBuilder.annotateFromFactory(annotationFactory3);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("EnvelopePropertyType").instanceClass(TLinWFSEnvelopeProperty.class);
    typeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("GetGmlObjectType").superType("BaseRequestType").instanceClass(TLinWFSGetGmlObject.class);
    typeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
    // traverseXlinkDepth is kept as a non-nullable string rather than a number.
    typeBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("ResourceId", TLcdOGCFilterDataTypes.ResourceIdType).nullable(false);

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("StateValueType_0").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("StateValueType_1").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("_Title").superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE)).instanceClass(TLinWFSTitle.class);
    typeBuilder.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("CreateStoredQueryType").superType("BaseRequestType").instanceClass(TLinWFSCreateStoredQuery.class);
    typeBuilder.addProperty("StoredQueryDefinition", "StoredQueryDescriptionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("_Abstract").superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE)).instanceClass(TLinWFSAbstract.class);
    typeBuilder.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE);

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("xpath").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(TLcdXMLXPathString.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("TransactionType").superType("BaseRequestType").instanceClass(TLinWFSTransaction.class);
    typeBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("releaseAction", "AllSomeType");
    typeBuilder.addProperty("srsName", TLcdXMLBuiltInDataTypes.anyURI);
    typeBuilder.addProperty("AbstractTransactionAction", "AbstractTransactionActionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("TransactionResponseType").instanceClass(TLinWFSTransactionResponse.class);
    typeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Status", "StatusType").nullable(false);
    typeBuilder.addProperty("Locator", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Message", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("TransactionSummary", "TransactionSummaryType").nullable(false);
    typeBuilder.addProperty("TransactionResults", "TransactionResultsType");
    typeBuilder.addProperty("InsertResults", "ActionResultsType");
    typeBuilder.addProperty("UpdateResults", "ActionResultsType");
    typeBuilder.addProperty("ReplaceResults", "ActionResultsType");

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("OperationsType").instanceClass(TLcdWFSOperationList.class);
    typeBuilder.addProperty("Operation", "OperationType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("_truncatedResponse").instanceClass(TLinWFSTruncatedResponse.class);
    typeBuilder.addProperty("ExceptionReport", TLcdOWSDataTypes.ExceptionReport).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("_PropertyName").superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdXMLBuiltInDataTypes.QName)).instanceClass(TLinWFSPropertyName.class);
    typeBuilder.addProperty("resolve", "ResolveValueType");
    typeBuilder.addProperty("resolveDepth", "positiveIntegerWithStar");
    typeBuilder.addProperty("resolvePath", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("resolveTimeout", TLcdCoreDataTypes.LONG_TYPE);

    // Create data types for schema types of kind 'empty'
    typeBuilder = builder.typeBuilder("EmptyType").instanceClass(TLinWFSEmpty.class);

    // Create data types for schema types of kind 'union'
    typeBuilder = builder.typeBuilder("StateValueType").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(TLinWFSStateValue.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    // Well-known state values are attached to StateValueType in addition to the union of its two
    // string members.
    typeBuilder.annotate(new TLinWellKnownValuesAnnotation(TLinWFSStateValue.getWellKnownValues()));
    TLinXMLSchemaUnionAnnotationFactory annotationFactory4 = new TLinXMLSchemaUnionAnnotationFactory();
    annotationFactory4.addMember(builder.typeBuilder("StateValueType_0"));
    annotationFactory4.addMember(builder.typeBuilder("StateValueType_1"));
    typeBuilder.annotateFromFactory(annotationFactory4);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("AbstractTransactionActionType").abstractType(true).instanceClass(TLinWFSAbstractTransactionAction.class);
    typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("ResultTypeType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(ELinWFSResultType.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("TransactionResultsType").instanceClass(TLinWFSTransactionResults.class);
    typeBuilder.addProperty("Action", "ActionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("QueryType").superType(TLcdOGCFilterDataTypes.AbstractAdhocQueryExpressionType).instanceClass(TLinWFSQuery.class);
    typeBuilder.addProperty("featureVersion", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("srsName", TLcdXMLBuiltInDataTypes.anyURI);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("StoredQueryType").superType(TLcdOGCFilterDataTypes.AbstractQueryExpressionType).instanceClass(TLinWFSStoredQuery.class);
    typeBuilder.addProperty("id", TLcdXMLBuiltInDataTypes.anyURI).nullable(false);
    typeBuilder.addProperty("Parameter", "ParameterType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("DeleteType").superType("AbstractTransactionActionType").instanceClass(TLinWFSDelete.class);
    typeBuilder.addProperty("typeName", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    typeBuilder.addProperty("Filter", TLcdOGCFilterDataTypes.FilterType).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("InsertType").superType("AbstractTransactionActionType").instanceClass(TLinWFSInsert.class);
    typeBuilder.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("srsName", TLcdXMLBuiltInDataTypes.anyURI);
    typeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ListStoredQueriesType").superType("BaseRequestType").instanceClass(TLinWFSListStoredQueries.class);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("FeatureTypeType").instanceClass(TLcdWFSFeatureType.class);
    typeBuilder.addProperty("Name", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    typeBuilder.addProperty("Titles", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Abstracts", "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Keywords", TLcdOWSDataTypes.KeywordsType).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("DefaultSRS", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("OtherSRS", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("NoSRS", "FeatureTypeType_NoCRS");
    typeBuilder.addProperty("Operations", "OperationsType");
    typeBuilder.addProperty("OutputFormats", "OutputFormatListType");
    typeBuilder.addProperty("WGS84BoundingBox", TLcdOWSDataTypes.WGS84BoundingBoxType).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("MetadataURL", "MetadataURLType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("ExtendedDescription", "ExtendedDescriptionType");

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("_additionalObjects").instanceClass(TLinWFSAdditionalObjects.class);
    TLinXMLSchemaChoiceAnnotationFactory annotationFactory5 = new TLinXMLSchemaChoiceAnnotationFactory();
    annotationFactory5.addChoice("ValueCollection", false, builder.typeBuilder("ValueCollectionType"));
    annotationFactory5.addChoice("SimpleFeatureCollection", false, builder.typeBuilder("SimpleFeatureCollectionType"));
    typeBuilder.addProperty("ValueCollection_SimpleFeatureCollection", TLcdCoreDataTypes.DATA_OBJECT_TYPE).nullable(false).annotateFromFactory(annotationFactory5);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("BaseRequestType").abstractType(true).instanceClass(TLinWFSBaseRequest.class);
    typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("service", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("StatusType").instanceClass(TLinWFSStatus.class);
    // Status is represented by three optional EmptyType properties. Which one is present indicates
    // the outcome.
    typeBuilder.addProperty("SUCCESS", "EmptyType");
    typeBuilder.addProperty("FAILED", "EmptyType");
    typeBuilder.addProperty("PARTIAL", "EmptyType");

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("FeaturesNotLockedType").instanceClass(TLinWFSFeaturesNotLocked.class);
    typeBuilder.addProperty("ResourceId", TLcdOGCFilterDataTypes.ResourceIdType).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("FeatureTypeType_NoCRS").instanceClass(ILcdDataObject.class);

    // Create data types for schema types of kind 'simple'
    typeBuilder = builder.typeBuilder("ResolveValueType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(ELinWFSResolveValue.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("CreatedOrModifiedFeatureType").instanceClass(TLinWFSCreatedOrModifiedFeature.class);
    typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("ResourceId", TLcdOGCFilterDataTypes.ResourceIdType).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ReplaceType").superType("AbstractTransactionActionType").instanceClass(TLinWFSReplace.class);
    typeBuilder.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("srsName", TLcdXMLBuiltInDataTypes.anyURI);
    typeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false);
    typeBuilder.addProperty("Filter", TLcdOGCFilterDataTypes.FilterType).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("QueryExpressionTextType").instanceClass(TLinWFSQueryExpressionText.class);
    typeBuilder.addProperty("isPrivate", TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty("language", TLcdXMLBuiltInDataTypes.anyURI).nullable(false);
    // returnFeatureTypes is a required List, as declared by ReturnFeatureTypesListType.
    typeBuilder.addProperty("returnFeatureTypes", "ReturnFeatureTypesListType").nullable(false);
    typeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("TupleType").instanceClass(TLinWFSTuple.class);
    typeBuilder.addProperty("member", "MemberPropertyType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("OutputFormatListType").instanceClass(TLcdWFSOutputFormatList.class);
    typeBuilder.addProperty("Format", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("ExecutionStatusType").instanceClass(TLinWFSExecutionStatus.class);
    typeBuilder.addProperty("status", TLcdCoreDataTypes.STRING_TYPE);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("DescribeFeatureTypeType").superType("BaseRequestType").instanceClass(TLinWFSDescribeFeatureType.class);
    typeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("TypeName", TLcdXMLBuiltInDataTypes.QName).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("FeaturesLockedType").instanceClass(TLinWFSFeaturesLocked.class);
    typeBuilder.addProperty("ResourceId", TLcdOGCFilterDataTypes.ResourceIdType).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("PropertyType").instanceClass(TLinWFSProperty.class);
    typeBuilder.addProperty("ValueReference", "PropertyType_ValueReference").nullable(false);
    typeBuilder.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE);

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("GMLObjectTypeType").instanceClass(TLcdWFSGMLObjectType.class);
    typeBuilder.addProperty("Name", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    typeBuilder.addProperty("Title", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Keywords", TLcdOWSDataTypes.KeywordsType).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("OutputFormats", "OutputFormatListType");

    // Create data types for schema types of kind 'complex'
    typeBuilder = builder.typeBuilder("TransactionSummaryType").instanceClass(TLinWFSTransactionSummary.class);
    typeBuilder.addProperty("totalInserted", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("totalUpdated", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("totalReplaced", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("totalDeleted", TLcdCoreDataTypes.LONG_TYPE);
    // The display names come from the TLcdWFSDataTypes resource bundle. The SuperWFS types
    // therefore reuse its keys.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wfs/common/xml/TLcdWFSDataTypes"));
    // All forward type names are resolved here. A name that was never declared makes this call
    // fail, and that happens inside the static initializer.
    return builder.createDataModel();
  }

  /**
   * This creates the custom string mappings for the SuperWFS namespace on the given model. It is
   * also used by the mapping annotation while the model is being created.
   */
  public static ILcdXMLSchemaTypeMapping createSchemaTypeMapping(TLcdDataModel aDataModel) {
    TLinXMLCustomStringBasedSchemaTypeMapping result = new TLinXMLCustomStringBasedSchemaTypeMapping("http://www.opengis.net/wfs/super", aDataModel);
    // The MetadataURLType type and format attributes are mapped to the core STRING_TYPE.
    result.map("MetadataURLType__type", TLcdCoreDataTypes.STRING_TYPE);
    result.map("MetadataURLType__format", TLcdCoreDataTypes.STRING_TYPE);
    return result;
  }

  private static class ClassPreloader {
    static void preloadClasses() {
      new TLinWFSGetCapabilities((TLcdDataType) null);
      new TLcdWFSMetadataURL();
      new TLinWFSLockFeatureResponse((TLcdDataType) null);
      new TLinWFSValueList((TLcdDataType) null);
      new TLinWFSDescribeStoredQueries((TLcdDataType) null);
      new TLcdWFSGMLObjectTypeList();
      new TLinWFSGetPropertyValue((TLcdDataType) null);
      new TLinWFSStoredQueryDescription((TLcdDataType) null);
      new TLinWFSDropStoredQuery((TLcdDataType) null);
      new TLinWFSValueCollection((TLcdDataType) null);
      new TLinWFSActionResults((TLcdDataType) null);
      new TLinWFSGetFeature((TLcdDataType) null);
      new TLinWFSProperty.ValueReference((TLcdDataType) null);
      new TLinWFSMemberProperty((TLcdDataType) null);
      new TLinWFSStoredQueryListItem((TLcdDataType) null);
      new TLinWFSElement((TLcdDataType) null);
      new TLcdWFSFeatureTypeList();
      new TLinWFSListStoredQueriesResponse((TLcdDataType) null);
      new TLinWFSDescribeStoredQueriesResponse((TLcdDataType) null);
      new TLinWFSLockFeature((TLcdDataType) null);
      new TLinWFSUpdate((TLcdDataType) null);
      new TLinWFSGetFeatureWithLock((TLcdDataType) null);
      new TLcdWFSCapabilities();
      new TLinWFSSimpleFeatureCollection((TLcdDataType) null);
      new TLinWFSParameterExpression((TLcdDataType) null);
      new TLinWFSNative((TLcdDataType) null);
      new TLinWFSKeywords((TLcdDataType) null);
      new TLinWFSExtendedDescription((TLcdDataType) null);
      new TLinWFSAdditionalValues((TLcdDataType) null);
      new TLinWFSFeatureCollection((TLcdDataType) null);
      new TLinWFSAction((TLcdDataType) null);
      new TLinWFSParameter((TLcdDataType) null);
      new TLinWFSCreateStoredQueryResponse((TLcdDataType) null);
      new TLinWFSEnvelopeProperty((TLcdDataType) null);
      new TLinWFSGetGmlObject((TLcdDataType) null);
      new TLinWFSTitle((TLcdDataType) null);
      new TLinWFSCreateStoredQuery((TLcdDataType) null);
      new TLinWFSAbstract((TLcdDataType) null);
      new TLinWFSTransaction((TLcdDataType) null);
      new TLinWFSTransactionResponse((TLcdDataType) null);
      new TLcdWFSOperationList();
      new TLinWFSTruncatedResponse((TLcdDataType) null);
      new TLinWFSPropertyName((TLcdDataType) null);
      new TLinWFSEmpty((TLcdDataType) null);
      new TLinWFSAbstractTransactionAction((TLcdDataType) null);
      new TLinWFSTransactionResults((TLcdDataType) null);
      new TLinWFSQuery((TLcdDataType) null);
      new TLinWFSStoredQuery((TLcdDataType) null);
      new TLinWFSDelete((TLcdDataType) null);
      new TLinWFSInsert((TLcdDataType) null);
      new TLinWFSListStoredQueries((TLcdDataType) null);
      new TLcdWFSFeatureType();
      new TLinWFSAdditionalObjects((TLcdDataType) null);
      new TLinWFSBaseRequest((TLcdDataType) null);
      new TLinWFSStatus((TLcdDataType) null);
      new TLinWFSFeaturesNotLocked((TLcdDataType) null);
      new TLinWFSCreatedOrModifiedFeature((TLcdDataType) null);
      new TLinWFSReplace((TLcdDataType) null);
      new TLinWFSQueryExpressionText((TLcdDataType) null);
      new TLinWFSTuple((TLcdDataType) null);
      new TLcdWFSOutputFormatList();
      new TLinWFSExecutionStatus((TLcdDataType) null);
      new TLinWFSDescribeFeatureType((TLcdDataType) null);
      new TLinWFSFeaturesLocked((TLcdDataType) null);
      new TLinWFSProperty((TLcdDataType) null);
      new TLcdWFSGMLObjectType();
      new TLinWFSTransactionSummary((TLcdDataType) null);
    }
  }
}
