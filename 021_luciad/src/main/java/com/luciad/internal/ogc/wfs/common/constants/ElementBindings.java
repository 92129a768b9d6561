package com.luciad.internal.ogc.wfs.common.constants;

import com.luciad.format.xml.bind.schema.ElementBinding;

/**
 * Holds one ElementBinding per WFS element. The fields are filled once, when this class is first
 * initialized, and are package-visible and not final.
 */
class ElementBindings {

  static {
    // This block runs before the field declarations below, because static initialization follows
    // textual order. The fields have no initializers, so the values assigned here stay. Giving any
    // of them an initializer, even "= null", would overwrite what this call set.
    ElementBindingInitializer.initialize();
  }

  /**
   * Outside readers see these filled, because reading one triggers the static block first. Code
   * running inside initialize() sees null for any field not yet assigned.
   */
  static ElementBinding transactionElement;

  static ElementBinding valueListElement;

  static ElementBinding typeNameElement;

  static ElementBinding dropStoredQueryResponseElement;

  static ElementBinding wsdlElement;

  static ElementBinding noCrsElement;

  static ElementBinding lockFeatureElement;

  static ElementBinding describeStoredQueriesResponseElement;

  static ElementBinding createStoredQueryResponseElement;

  static ElementBinding truncatedResponseElement;

  static ElementBinding wfsCapabilitiesElement;

  static ElementBinding listStoredQueriesResponseElement;

  static ElementBinding queryElement;

  static ElementBinding storedQueryDefinitionElement;

  static ElementBinding featureElement;

  static ElementBinding simpleFeatureCollectionElement;

  static ElementBinding featureCollectionElement;

  static ElementBinding abstractTransactionActionElement;

  static ElementBinding metadataUrlElement;

  static ElementBinding returnFeatureTypeElement;

  static ElementBinding getPropertyValueElement;

  static ElementBinding insertResultsElement;

  static ElementBinding additionalObjectsElement;

  static ElementBinding storedQueryDescriptionParameterElement;

  static ElementBinding deleteElement;

  static ElementBinding storedQueryParameterElement;

  static ElementBinding storedQueryListItemElement;

  static ElementBinding totalReplacedElement;

  static ElementBinding valueReferenceElement;

  static ElementBinding elementElement;

  static ElementBinding totalInsertedElement;

  static ElementBinding defaultCrsElement;

  static ElementBinding otherCrsElement;

  static ElementBinding totalDeletedElement;

  static ElementBinding valueElement;

  static ElementBinding nativeElement;

  static ElementBinding totalUpdatedElement;

  static ElementBinding boundedByElement;

  static ElementBinding updateElement;

  static ElementBinding valueCollectionElement;

  static ElementBinding featuresNotLockedElement;

  static ElementBinding storedQueryDescriptionElement;

  static ElementBinding tupleElement;

  static ElementBinding listStoredQueriesElement;

  static ElementBinding propertyNameElement;

  static ElementBinding queryExpressionTextElement;

  static ElementBinding transactionResponseElement;

  static ElementBinding outputFormatsElement;

  static ElementBinding createStoredQueryElement;

  static ElementBinding dropStoredQueryElement;

  static ElementBinding formatElement;

  static ElementBinding updateResultsElement;

  static ElementBinding featureTypeNameElement;

  static ElementBinding getFeatureElement;

  static ElementBinding featureTypeElement;

  static ElementBinding getFeatureWithLockElement;

  static ElementBinding featureTypeListElement;

  static ElementBinding transactionSummaryElement;

  static ElementBinding featuresLockedElement;

  static ElementBinding storedQueryElement;

  static ElementBinding additionalValuesElement;

  static ElementBinding insertElement;

  static ElementBinding extendedDescriptionElement;

  static ElementBinding describeFeatureTypeElement;

  static ElementBinding replaceElement;

  static ElementBinding replaceResultsElement;

  static ElementBinding abstractElement;

  static ElementBinding lockFeatureResponseElement;

  static ElementBinding describeStoredQueriesElement;

  static ElementBinding titleElement;

  static ElementBinding propertyElement;

  static ElementBinding getCapabilitiesElement;

  static ElementBinding memberElement;

  static ElementBinding propertyValueElement;

  static ElementBinding storedQueryIdElement;
}
