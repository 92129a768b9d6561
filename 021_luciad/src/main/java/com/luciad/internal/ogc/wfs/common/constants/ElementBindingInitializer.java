/*
 * Fills the static fields of ElementBindings with WFS schema element bindings, pairing each
 * element identifier with the type binding that describes its content. There are two identifier
 * forms: a global one keyed by the element name alone, and one keyed by an enclosing type name
 * plus a one-step element path. A third constructor argument links some elements to another
 * element binding. That binding comes either from QueryElementBindings or from a field assigned
 * earlier in this same method, so the statement order matters. Type bindings are read from
 * WfsTypeBindings and BuiltInTypeBindings, which starts their class initialization if it has not
 * run yet.
 */
package com.luciad.internal.ogc.wfs.common.constants;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.BuiltInTypeBindings;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.internal.ogc.query.binding.QueryElementBindings;

import javax.xml.namespace.QName;

// Creates the element bindings held by ElementBindings.
class ElementBindingInitializer {

  /**
   * Called from the static block of ElementBindings while that class is still initializing. Reads
   * of ElementBindings fields here, in the same thread, return what this method has already
   * assigned and null for the rest. A second call would replace each field it sets with fresh
   * instances.
   */
  static void initialize() {
    // Global form: the identifier holds only the element name, and most elements here pass null as
    // the third constructor argument.
    ElementBindings.transactionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Transaction), WfsTypeBindings.transactionTypeBinding, null);
    ElementBindings.valueListElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_ValueList), WfsTypeBindings.valueListTypeBinding, null);
    // Local form: the element is identified by the type it sits in, DescribeFeatureTypeType, plus
    // a one-name path, TypeName; its content uses the built-in QName binding rather than a WFS
    // one.
    ElementBindings.typeNameElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_DescribeFeatureTypeType, (new QName[]{
        WfsNames.wfs_TypeName
    })), BuiltInTypeBindings.qNameType, null);
    ElementBindings.dropStoredQueryResponseElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_DropStoredQueryResponse), WfsTypeBindings.executionStatusTypeBinding, null);
    // WSDL is local to WfsCapabilitiesType and has its own WFS content binding.
    ElementBindings.wsdlElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_WfsCapabilitiesType, (new QName[]{
        WfsNames.wfs_WSDL
    })), WfsTypeBindings.wsdlTypeBinding, null);
    ElementBindings.noCrsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_FeatureTypeType, (new QName[]{
        WfsNames.wfs_NoCRS
    })), WfsTypeBindings.noCrsTypeBinding, null);
    ElementBindings.lockFeatureElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_LockFeature), WfsTypeBindings.lockFeatureTypeBinding, null);
    ElementBindings.describeStoredQueriesResponseElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_DescribeStoredQueriesResponse), WfsTypeBindings.describeStoredQueriesResponseTypeBinding, null);
    ElementBindings.createStoredQueryResponseElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_CreateStoredQueryResponse), WfsTypeBindings.createStoredQueryResponseTypeBinding, null);
    ElementBindings.truncatedResponseElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_TruncatedResponse), WfsTypeBindings.truncatedResponseTypeBinding, null);
    ElementBindings.wfsCapabilitiesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_WfsCapabilities), WfsTypeBindings.wfsCapabilitiesTypeBinding, null);
    ElementBindings.listStoredQueriesResponseElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_ListStoredQueriesResponse), WfsTypeBindings.listStoredQueriesResponseTypeBinding, null);
    // Linked to queryHeadElement from QueryElementBindings; reading that field initializes
    // QueryElementBindings first if it has not been initialized yet.
    ElementBindings.queryElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Query), WfsTypeBindings.queryTypeBinding, QueryElementBindings.queryHeadElement);
    ElementBindings.storedQueryDefinitionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_CreateStoredQueryType, (new QName[]{
        WfsNames.wfs_StoredQueryDefinition
    })), WfsTypeBindings.storedQueryDescriptionTypeBinding, null);
    // Feature inside ActionResultsType is bound to the created-or-modified feature type binding.
    ElementBindings.featureElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_ActionResultsType, (new QName[]{
        WfsNames.wfs_Feature
    })), WfsTypeBindings.createdOrModifiedFeatureTypeBinding, null);
    // Must stay above featureCollectionElement, which passes this field as its third argument;
    // before this assignment the field is still null.
    ElementBindings.simpleFeatureCollectionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_SimpleFeatureCollection), WfsTypeBindings.simpleFeatureCollectionTypeBinding, null);
    // simpleFeatureCollectionElement was assigned one statement earlier, so a non-null element is
    // linked here; swapping the two lines would link null.
    ElementBindings.featureCollectionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_FeatureCollection), WfsTypeBindings.featureCollectionTypeBinding, ElementBindings.simpleFeatureCollectionElement);
    // Assigned before deleteElement, nativeElement, updateElement, insertElement and
    // replaceElement, which all pass it as their third argument; moving it below any of them would
    // give that element a null link.
    ElementBindings.abstractTransactionActionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_AbstractTransactionAction), WfsTypeBindings.abstractTransactionActionTypeBinding, null);
    ElementBindings.metadataUrlElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_FeatureTypeType, (new QName[]{
        WfsNames.wfs_MetadataURL
    })), WfsTypeBindings.metadataUrlTypeBinding, null);
    // ReturnFeatureType inside StoredQueryListItemType reuses the built-in QName binding, like
    // typeNameElement and featureTypeNameElement.
    ElementBindings.returnFeatureTypeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_StoredQueryListItemType, (new QName[]{
        WfsNames.wfs_ReturnFeatureType
    })), BuiltInTypeBindings.qNameType, null);
    ElementBindings.getPropertyValueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_GetPropertyValue), WfsTypeBindings.getPropertyValueTypeBinding, null);
    // InsertResults, UpdateResults and ReplaceResults inside TransactionResponseType share
    // actionResultsTypeBinding, so the three differ only by element name.
    ElementBindings.insertResultsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_TransactionResponseType, (new QName[]{
        WfsNames.wfs_InsertResults
    })), WfsTypeBindings.actionResultsTypeBinding, null);
    ElementBindings.additionalObjectsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_AdditionalObjects), WfsTypeBindings.additionalObjectsTypeBinding, null);
    // wfs_Parameter appears twice. Here it sits inside StoredQueryDescriptionType with
    // parameterExpressionTypeBinding; below it sits inside StoredQueryType with
    // parameterTypeBinding. The enclosing type in the identifier keeps the two apart.
    ElementBindings.storedQueryDescriptionParameterElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_StoredQueryDescriptionType, (new QName[]{
        WfsNames.wfs_Parameter
    })), WfsTypeBindings.parameterExpressionTypeBinding, null);
    // Delete is one of the five action elements linked to abstractTransactionActionElement, which
    // has to be set already at this point.
    ElementBindings.deleteElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Delete), WfsTypeBindings.deleteTypeBinding, ElementBindings.abstractTransactionActionElement);
    // Second wfs_Parameter element, told apart from storedQueryDescriptionParameterElement only by
    // its enclosing type StoredQueryType.
    ElementBindings.storedQueryParameterElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_StoredQueryType, (new QName[]{
        WfsNames.wfs_Parameter
    })), WfsTypeBindings.parameterTypeBinding, null);
    ElementBindings.storedQueryListItemElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_ListStoredQueriesResponseType, (new QName[]{
        WfsNames.wfs_StoredQuery
    })), WfsTypeBindings.storedQueryListItemTypeBinding, null);
    // The four transaction totals (replaced, inserted, deleted, updated) all sit in
    // TransactionSummaryType and use the built-in nonNegativeIntegerType binding.
    ElementBindings.totalReplacedElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_TransactionSummaryType, (new QName[]{
        WfsNames.wfs_TotalReplaced
    })), BuiltInTypeBindings.nonNegativeIntegerType, null);
    ElementBindings.valueReferenceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_PropertyType, (new QName[]{
        WfsNames.wfs_ValueReference
    })), WfsTypeBindings.valueReferenceTypeBinding, null);
    ElementBindings.elementElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Element), WfsTypeBindings.elementTypeBinding, null);
    ElementBindings.totalInsertedElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_TransactionSummaryType, (new QName[]{
        WfsNames.wfs_TotalInserted
    })), BuiltInTypeBindings.nonNegativeIntegerType, null);
    // DefaultCRS and OtherCRS inside FeatureTypeType both bind to the built-in anyURI type, while
    // NoCRS above uses a WFS binding of its own.
    ElementBindings.defaultCrsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_FeatureTypeType, (new QName[]{
        WfsNames.wfs_DefaultCRS
    })), BuiltInTypeBindings.anyUriType, null);
    ElementBindings.otherCrsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_FeatureTypeType, (new QName[]{
        WfsNames.wfs_OtherCRS
    })), BuiltInTypeBindings.anyUriType, null);
    ElementBindings.totalDeletedElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_TransactionSummaryType, (new QName[]{
        WfsNames.wfs_TotalDeleted
    })), BuiltInTypeBindings.nonNegativeIntegerType, null);
    // Global Value element with anyType content. propertyValueElement further down uses the same
    // name wfs_Value but is local to PropertyType, so the two identifiers differ.
    ElementBindings.valueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Value), BuiltInTypeBindings.anyType, null);
    ElementBindings.nativeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Native), WfsTypeBindings.nativeTypeBinding, ElementBindings.abstractTransactionActionElement);
    ElementBindings.totalUpdatedElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_TransactionSummaryType, (new QName[]{
        WfsNames.wfs_TotalUpdated
    })), BuiltInTypeBindings.nonNegativeIntegerType, null);
    ElementBindings.boundedByElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_BoundedBy), WfsTypeBindings.envelopePropertyTypeBinding, null);
    ElementBindings.updateElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Update), WfsTypeBindings.updateTypeBinding, ElementBindings.abstractTransactionActionElement);
    ElementBindings.valueCollectionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_ValueCollection), WfsTypeBindings.valueCollectionTypeBinding, null);
    ElementBindings.featuresNotLockedElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_LockFeatureResponseType, (new QName[]{
        WfsNames.wfs_FeaturesNotLocked
    })), WfsTypeBindings.featuresNotLockedTypeBinding, null);
    // Shares storedQueryDescriptionTypeBinding with storedQueryDefinitionElement; the two differ
    // by element name and enclosing type.
    ElementBindings.storedQueryDescriptionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_DescribeStoredQueriesResponseType, (new QName[]{
        WfsNames.wfs_StoredQueryDescription
    })), WfsTypeBindings.storedQueryDescriptionTypeBinding, null);
    ElementBindings.tupleElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Tuple), WfsTypeBindings.tupleTypeBinding, null);
    ElementBindings.listStoredQueriesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_ListStoredQueries), WfsTypeBindings.listStoredQueriesTypeBinding, null);
    // Linked to propertyNameHeadElement from QueryElementBindings, just as queryElement and
    // storedQueryElement are linked to head elements there.
    ElementBindings.propertyNameElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_PropertyName), WfsTypeBindings.propertyNameTypeBinding, QueryElementBindings.propertyNameHeadElement);
    ElementBindings.queryExpressionTextElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_StoredQueryDescriptionType, (new QName[]{
        WfsNames.wfs_QueryExpressionText
    })), WfsTypeBindings.queryExpressionTextTypeBinding, null);
    ElementBindings.transactionResponseElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_TransactionResponse), WfsTypeBindings.transactionResponseTypeBinding, null);
    ElementBindings.outputFormatsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_FeatureTypeType, (new QName[]{
        WfsNames.wfs_OutputFormats
    })), WfsTypeBindings.outputFormatListTypeBinding, null);
    ElementBindings.createStoredQueryElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_CreateStoredQuery), WfsTypeBindings.createStoredQueryTypeBinding, null);
    ElementBindings.dropStoredQueryElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_DropStoredQuery), WfsTypeBindings.dropStoredQueryTypeBinding, null);
    // Format inside OutputFormatListType holds plain string content.
    ElementBindings.formatElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_OutputFormatListType, (new QName[]{
        WfsNames.wfs_Format
    })), BuiltInTypeBindings.stringType, null);
    ElementBindings.updateResultsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_TransactionResponseType, (new QName[]{
        WfsNames.wfs_UpdateResults
    })), WfsTypeBindings.actionResultsTypeBinding, null);
    // Name inside FeatureTypeType carries QName content, as TypeName does inside
    // DescribeFeatureTypeType.
    ElementBindings.featureTypeNameElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_FeatureTypeType, (new QName[]{
        WfsNames.wfs_Name
    })), BuiltInTypeBindings.qNameType, null);
    ElementBindings.getFeatureElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_GetFeature), WfsTypeBindings.getFeatureTypeBinding, null);
    ElementBindings.featureTypeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_FeatureTypeListType, (new QName[]{
        WfsNames.wfs_FeatureType
    })), WfsTypeBindings.featureTypeTypeBinding, null);
    ElementBindings.getFeatureWithLockElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_GetFeatureWithLock), WfsTypeBindings.getFeatureWithLockTypeBinding, null);
    ElementBindings.featureTypeListElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_FeatureTypeList), WfsTypeBindings.featureTypeListTypeBinding, null);
    ElementBindings.transactionSummaryElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_TransactionResponseType, (new QName[]{
        WfsNames.wfs_TransactionSummary
    })), WfsTypeBindings.transactionSummaryTypeBinding, null);
    ElementBindings.featuresLockedElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_LockFeatureResponseType, (new QName[]{
        WfsNames.wfs_FeaturesLocked
    })), WfsTypeBindings.featuresLockedTypeBinding, null);
    // Linked to storedQueryHeadElement from QueryElementBindings; its content binding is
    // storedQueryTypeBinding, separate from the bindings used by storedQueryListItemElement and
    // storedQueryDescriptionElement.
    ElementBindings.storedQueryElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_StoredQuery), WfsTypeBindings.storedQueryTypeBinding, QueryElementBindings.storedQueryHeadElement);
    ElementBindings.additionalValuesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_AdditionalValues), WfsTypeBindings.additionalValuesTypeBinding, null);
    // Insert also passes abstractTransactionActionElement, assigned well above.
    ElementBindings.insertElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Insert), WfsTypeBindings.insertTypeBinding, ElementBindings.abstractTransactionActionElement);
    ElementBindings.extendedDescriptionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_FeatureTypeType, (new QName[]{
        WfsNames.wfs_ExtendedDescription
    })), WfsTypeBindings.extendedDescriptionTypeBinding, null);
    ElementBindings.describeFeatureTypeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_DescribeFeatureType), WfsTypeBindings.describeFeatureTypeTypeBinding, null);
    ElementBindings.replaceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Replace), WfsTypeBindings.replaceTypeBinding, ElementBindings.abstractTransactionActionElement);
    ElementBindings.replaceResultsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_TransactionResponseType, (new QName[]{
        WfsNames.wfs_ReplaceResults
    })), WfsTypeBindings.actionResultsTypeBinding, null);
    ElementBindings.abstractElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Abstract), WfsTypeBindings.abstractTypeBinding, null);
    ElementBindings.lockFeatureResponseElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_LockFeatureResponse), WfsTypeBindings.lockFeatureResponseTypeBinding, null);
    ElementBindings.describeStoredQueriesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_DescribeStoredQueries), WfsTypeBindings.describeStoredQueriesTypeBinding, null);
    ElementBindings.titleElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Title), WfsTypeBindings.titleTypeBinding, null);
    ElementBindings.propertyElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Property), WfsTypeBindings.propertyTypeBinding, null);
    ElementBindings.getCapabilitiesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_GetCapabilities), WfsTypeBindings.getCapabilitiesTypeBinding, null);
    ElementBindings.memberElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsNames.wfs_Member), WfsTypeBindings.memberPropertyTypeBinding, null);
    // Local Value inside PropertyType; valueElement is the global element with the same name.
    ElementBindings.propertyValueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_PropertyType, (new QName[]{
        WfsNames.wfs_Value
    })), BuiltInTypeBindings.anyType, null);
    // Last assignment. The only ElementBindings fields read in this method are the third arguments
    // of featureCollection, delete, native, update, insert and replace, so only those links
    // constrain the statement order.
    ElementBindings.storedQueryIdElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsNames.wfs_DescribeStoredQueriesType, (new QName[]{
        WfsNames.wfs_StoredQueryId
    })), BuiltInTypeBindings.anyUriType, null);
  }

}
