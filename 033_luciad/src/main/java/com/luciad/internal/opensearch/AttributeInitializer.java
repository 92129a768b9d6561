/*
 * Builds the TypeDefinition objects that AttributeRegistry exposes and writes each one straight
 * into a static field of that registry instead of returning it. The only caller shown is
 * AttributeRegistry's static block, which calls initialize() and then adds the fields to its set.
 * Until that call has run, the fields and the attributes set are null. Every identifier is
 * assembled from QName constants in OpenSearchNames, so changing one of those constants changes
 * the identifiers built here with no other edit.
 */
package com.luciad.internal.opensearch;

import com.luciad.format.xml.bind.schema.TypeDefinition;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import java.util.HashSet;

import javax.xml.namespace.QName;

class AttributeInitializer {

  /**
   * This must run before anything reads the registry fields. It assigns a new empty HashSet to
   * attributes, so a second call would replace the set and lose the entries AttributeRegistry
   * added. It would also give every field a fresh object, which an already initialized
   * OpenSearchSpec would not see because it holds the old references.
   */
  static void initialize() {
    AttributeRegistry.attributes = new HashSet<>();
    // Identifiers here take one of three shapes. The first is a null first argument, a path
    // starting at DESCRIPTION_ROOT_ELEMENT and an attribute name, as in this Url indexOffset
    // entry. The second is the same kind of path with a null attribute name, as for SHORT_NAME on
    // the next line. The third is QUERY_TYPE_ATTR as the first argument, a null path and an
    // attribute name, used for the query type entries.
    AttributeRegistry.URL_INDEX_OFFSET_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.URL_ELEMENT}, OpenSearchNames.INDEX_OFFSET_ATTR), null);
    AttributeRegistry.SHORT_NAME_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.SHORT_NAME_ELEMENT}, null), null);
    AttributeRegistry.QUERY_TYPE_TOTAL_RESULTS_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(OpenSearchNames.QUERY_TYPE_ATTR, null, OpenSearchNames.QUERY_TYPE_TOTAL_RESULTS_ATTR), null);
    AttributeRegistry.TAGS_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.TAGS_ELEMENT}, null), null);
    AttributeRegistry.IMAGE_HEIGHT_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.IMAGE_ELEMENT}, OpenSearchNames.HEIGHT_ATTR), null);
    AttributeRegistry.QUERY_TYPE_START_INDEX_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(OpenSearchNames.QUERY_TYPE_ATTR, null, OpenSearchNames.START_INDEX_ATTR), null);
    AttributeRegistry.IMAGE_WIDTH_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.IMAGE_ELEMENT}, OpenSearchNames.WIDTH_ATTR), null);
    AttributeRegistry.IMAGE_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.IMAGE_ELEMENT}, null), null);
    AttributeRegistry.URL_TYPE_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.URL_ELEMENT}, OpenSearchNames.TYPE_ATTR), null);
    AttributeRegistry.DEVELOPER_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.DEVELOPER_ELEMENT}, null), null);
    AttributeRegistry.URL_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.URL_ELEMENT}, null), null);
    AttributeRegistry.ATTRIBUTION_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.ATTRIBUTION_ELEMENT}, null), null);
    AttributeRegistry.URL_TEMPLATE_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.URL_ELEMENT}, OpenSearchNames.TEMPLATE_ATTR), null);
    AttributeRegistry.QUERY_TYPE_TITLE_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(OpenSearchNames.QUERY_TYPE_ATTR, null, OpenSearchNames.TITLE_ATTR), null);
    AttributeRegistry.QUERY_TYPE_COUNT_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(OpenSearchNames.QUERY_TYPE_ATTR, null, OpenSearchNames.COUNT_ATTR), null);
    AttributeRegistry.DESCRIPTION_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.DESCRIPTION_ELEMENT}, null), null);
    AttributeRegistry.SYNDICATION_RIGHT_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.SYNDICATION_RIGHT_ELEMENT}, null), null);
    AttributeRegistry.LONG_NAME_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.LONG_NAME_ELEMENT}, null), null);
    AttributeRegistry.QUERY_TYPE_START_PAGE_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(OpenSearchNames.QUERY_TYPE_ATTR, null, OpenSearchNames.START_PAGE_ATTR), null);
    AttributeRegistry.URL_PAGE_OFFSET_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT, OpenSearchNames.URL_ELEMENT}, OpenSearchNames.URL_PAGE_OFFSET_ATTR), null);
    AttributeRegistry.QUERY_TYPE_ROLE_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(OpenSearchNames.QUERY_TYPE_ATTR, null, OpenSearchNames.ROLE_ATTR), null);
    // A path of just the root QName identifies the type of the OpenSearchDescription element
    // itself. OpenSearchSpec.DESCRIPTION_ROOT refers to this object, and ElementInitializer uses
    // it as the root element's type.
    AttributeRegistry.DESCRIPTION_ROOT_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OpenSearchNames.DESCRIPTION_ROOT_ELEMENT}, null), null);
    // The other query type entries pair QUERY_TYPE_ATTR with an attribute name. This one instead
    // passes QUERY_TYPE_ATTR alone to newGlobalTypeInstance. Through
    // OpenSearchSpec.QUERY_TYPE_ANY, ElementInitializer uses it as the type of both Query
    // elements.
    AttributeRegistry.QUERY_TYPE_ANY_DEFINITION = new TypeDefinition(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OpenSearchNames.QUERY_TYPE_ATTR), null);

  }
}
