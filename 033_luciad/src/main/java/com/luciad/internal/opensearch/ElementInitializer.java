/*
 * Creates the ElementDefinition objects for OpenSearch elements and stores them in
 * ElementRegistry's static fields; the caller is that registry's static block. Each definition
 * pairs an element identifier with a type, which is either an OpenSearchSpec type definition or an
 * XSD built-in integer or string type. Reading an OpenSearchSpec constant here triggers
 * AttributeRegistry's initialization, so the type definitions already exist when they are passed
 * in.
 */
package com.luciad.internal.opensearch;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.ElementDefinition;

import javax.xml.namespace.QName;

class ElementInitializer {

  /**
   * Element identifiers come in two forms. newGlobalElementInstance takes a single QName and is
   * used for itemsPerPage, Query, startIndex, totalResults and the OpenSearchDescription root.
   * newInstance takes a null first argument and a path from DESCRIPTION_ROOT_ELEMENT to the child,
   * and is used for the elements nested in the description.
   */
  static void initialize() {
    ElementRegistry.DEVELOPER_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.DEVELOPER_ELEMENT}), OpenSearchSpec.DEVELOPER, null);
    // itemsPerPage, startIndex and totalResults are all typed as the XSD integer built-in rather
    // than by an OpenSearchSpec definition.
    ElementRegistry.ITEMS_PER_PAGE_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OpenSearchNames.ITEMS_PER_PAGE_ELEMENT), TLcdXMLBuiltInConstants.XSD.Type.integer, null);
    // The global Query element and the Query inside the description, defined on the next line,
    // share OpenSearchSpec.QUERY_TYPE_ANY, so a change to that type affects both.
    ElementRegistry.QUERY_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OpenSearchNames.QUERY_ELEMENT), OpenSearchSpec.QUERY_TYPE_ANY, null);
    ElementRegistry.DESCRIPTION_QUERY_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.QUERY_ELEMENT}), OpenSearchSpec.QUERY_TYPE_ANY, null);
    ElementRegistry.DESCRIPTION_URL_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.URL_ELEMENT}), OpenSearchSpec.URL, null);
    ElementRegistry.SYNDICATION_RIGHT_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.SYNDICATION_RIGHT_ELEMENT}), OpenSearchSpec.SYNDICATION_RIGHT, null);
    // Elements without a dedicated OpenSearchSpec type are typed as TLcdXMLBuiltInConstants.XSD.Type.string.
    ElementRegistry.ADULT_CONTENT_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.ADULT_CONTENT_ELEMENT}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementRegistry.DESCRIPTION_LANGUAGE_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.LANGUAGE_ELEMENT}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementRegistry.OUTPUT_ENCODING_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.OUTPUT_ENCODING_ELEMENT}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementRegistry.LONG_NAME_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.LONG_NAME_ELEMENT}), OpenSearchSpec.LONG_NAME, null);
    ElementRegistry.SHORT_NAME_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.SHORT_NAME_ELEMENT}), OpenSearchSpec.SHORT_NAME, null);
    ElementRegistry.START_INDEX_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OpenSearchNames.START_INDEX_ELEMENT), TLcdXMLBuiltInConstants.XSD.Type.integer, null);
    ElementRegistry.ATTRIBUTION_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.ATTRIBUTION_ELEMENT}), OpenSearchSpec.ATTRIBUTION, null);
    ElementRegistry.IMAGE_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.IMAGE_ELEMENT}), OpenSearchSpec.IMAGE, null);
    ElementRegistry.CONTACT_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.CONTACT_ELEMENT}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementRegistry.TOTAL_RESULTS_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OpenSearchNames.TOTAL_RESULTS_ELEMENT), TLcdXMLBuiltInConstants.XSD.Type.integer, null);
    // The root is the only global element typed by an OpenSearchSpec definition. The other global
    // elements, itemsPerPage, startIndex and totalResults, use the integer built-in, and Query
    // uses QUERY_TYPE_ANY.
    ElementRegistry.DESCRIPTION_ROOT_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OpenSearchNames.DESCRIPTION_ROOT_ELEMENT), OpenSearchSpec.DESCRIPTION_ROOT, null);
    // OpenSearchSpec.DESCRIPTION here is the type of the Description child element, not of the
    // root. The root takes DESCRIPTION_ROOT, assigned just above.
    ElementRegistry.DESCRIPTION_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.DESCRIPTION_ELEMENT}), OpenSearchSpec.DESCRIPTION, null);
    ElementRegistry.TAGS_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.TAGS_ELEMENT}), OpenSearchSpec.TAGS, null);
    ElementRegistry.INPUT_ENCODING_DEFINITION = new ElementDefinition(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.INPUT_ENCODING_ELEMENT}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

  }
}
