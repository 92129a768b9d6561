/*
 * Holds the WFS schema element bindings as package-level static fields, filled in one pass by
 * ElementBindingInitializer when the class is first initialized. The fields have no initializers,
 * and that matters because the static block comes first. Java runs static initializers in textual
 * order, so writing "= null" on any declaration below would overwrite the value the block just
 * assigned.
 */
package com.luciad.internal.ogc.wfs.common.constants;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

/**
 * The first read of any field, for example ElementBindings.queryElement, triggers class
 * initialization and thus the full initializer run. The fields are not final, so code in this
 * package can reassign them afterwards.
 */
class ElementBindings {

  static {
    // All bindings are created together, so reading a single field pays for constructing the whole
    // set.
    ElementBindingInitializer.initialize();
  }

  static TLcdXMLSchemaElement transactionElement;

  static TLcdXMLSchemaElement valueListElement;

  static TLcdXMLSchemaElement typeNameElement;

  static TLcdXMLSchemaElement dropStoredQueryResponseElement;

  static TLcdXMLSchemaElement wsdlElement;

  static TLcdXMLSchemaElement noCrsElement;

  static TLcdXMLSchemaElement lockFeatureElement;

  static TLcdXMLSchemaElement describeStoredQueriesResponseElement;

  static TLcdXMLSchemaElement createStoredQueryResponseElement;

  static TLcdXMLSchemaElement truncatedResponseElement;

  static TLcdXMLSchemaElement wfsCapabilitiesElement;

  static TLcdXMLSchemaElement listStoredQueriesResponseElement;

  static TLcdXMLSchemaElement queryElement;

  static TLcdXMLSchemaElement storedQueryDefinitionElement;

  static TLcdXMLSchemaElement featureElement;

  /**
   * Passed as the third constructor argument of featureCollectionElement, so the initializer
   * assigns it first.
   */
  static TLcdXMLSchemaElement simpleFeatureCollectionElement;

  static TLcdXMLSchemaElement featureCollectionElement;

  /**
   * Shared link target of the delete, native, update, insert and replace elements.
   */
  static TLcdXMLSchemaElement abstractTransactionActionElement;

  static TLcdXMLSchemaElement metadataUrlElement;

  static TLcdXMLSchemaElement returnFeatureTypeElement;

  static TLcdXMLSchemaElement getPropertyValueElement;

  static TLcdXMLSchemaElement insertResultsElement;

  static TLcdXMLSchemaElement additionalObjectsElement;

  static TLcdXMLSchemaElement storedQueryDescriptionParameterElement;

  static TLcdXMLSchemaElement deleteElement;

  static TLcdXMLSchemaElement storedQueryParameterElement;

  static TLcdXMLSchemaElement storedQueryListItemElement;

  static TLcdXMLSchemaElement totalReplacedElement;

  static TLcdXMLSchemaElement valueReferenceElement;

  static TLcdXMLSchemaElement elementElement;

  static TLcdXMLSchemaElement totalInsertedElement;

  static TLcdXMLSchemaElement defaultCrsElement;

  static TLcdXMLSchemaElement otherCrsElement;

  static TLcdXMLSchemaElement totalDeletedElement;

  /**
   * Global wfs_Value element; propertyValueElement holds the element of the same name local to
   * PropertyType.
   */
  static TLcdXMLSchemaElement valueElement;

  static TLcdXMLSchemaElement nativeElement;

  static TLcdXMLSchemaElement totalUpdatedElement;

  static TLcdXMLSchemaElement boundedByElement;

  static TLcdXMLSchemaElement updateElement;

  static TLcdXMLSchemaElement valueCollectionElement;

  static TLcdXMLSchemaElement featuresNotLockedElement;

  static TLcdXMLSchemaElement storedQueryDescriptionElement;

  static TLcdXMLSchemaElement tupleElement;

  static TLcdXMLSchemaElement listStoredQueriesElement;

  static TLcdXMLSchemaElement propertyNameElement;

  static TLcdXMLSchemaElement queryExpressionTextElement;

  static TLcdXMLSchemaElement transactionResponseElement;

  static TLcdXMLSchemaElement outputFormatsElement;

  static TLcdXMLSchemaElement createStoredQueryElement;

  static TLcdXMLSchemaElement dropStoredQueryElement;

  static TLcdXMLSchemaElement formatElement;

  static TLcdXMLSchemaElement updateResultsElement;

  static TLcdXMLSchemaElement featureTypeNameElement;

  static TLcdXMLSchemaElement getFeatureElement;

  static TLcdXMLSchemaElement featureTypeElement;

  static TLcdXMLSchemaElement getFeatureWithLockElement;

  static TLcdXMLSchemaElement featureTypeListElement;

  static TLcdXMLSchemaElement transactionSummaryElement;

  static TLcdXMLSchemaElement featuresLockedElement;

  static TLcdXMLSchemaElement storedQueryElement;

  static TLcdXMLSchemaElement additionalValuesElement;

  static TLcdXMLSchemaElement insertElement;

  static TLcdXMLSchemaElement extendedDescriptionElement;

  static TLcdXMLSchemaElement describeFeatureTypeElement;

  static TLcdXMLSchemaElement replaceElement;

  static TLcdXMLSchemaElement replaceResultsElement;

  static TLcdXMLSchemaElement abstractElement;

  static TLcdXMLSchemaElement lockFeatureResponseElement;

  static TLcdXMLSchemaElement describeStoredQueriesElement;

  static TLcdXMLSchemaElement titleElement;

  static TLcdXMLSchemaElement propertyElement;

  static TLcdXMLSchemaElement getCapabilitiesElement;

  static TLcdXMLSchemaElement memberElement;

  /**
   * Local wfs_Value inside PropertyType, with the same anyType content as the global valueElement.
   */
  static TLcdXMLSchemaElement propertyValueElement;

  static TLcdXMLSchemaElement storedQueryIdElement;
}
