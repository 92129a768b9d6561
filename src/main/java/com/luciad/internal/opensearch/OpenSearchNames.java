/*
 * Holds the qualified names used to build the OpenSearch type and element identifiers. Element
 * names are in NAMESPACE_URI, while most attribute names are created with a null namespace, which
 * QName stores as no namespace. The same local name can therefore serve as both an element and an
 * attribute without the two QName values being equal.
 */
package com.luciad.internal.opensearch;

import javax.xml.namespace.QName;

public final class OpenSearchNames {

  /**
   * Takes its value from OpenSearchNamespace so that both classes give the same URI. Because it is
   * a String constant initialized from a constant, its value is fixed at compile time.
   */
  public static final String NAMESPACE_URI = OpenSearchNamespace.NAMESPACE_URI;

  /**
   * This does not equal TOTAL_RESULTS_ELEMENT even though both have the local name totalResults.
   * QName equality compares the namespace as well as the local part, and that element has
   * NAMESPACE_URI while this has none. START_INDEX_ATTR and START_INDEX_ELEMENT differ in the same
   * way.
   */
  public static final QName QUERY_TYPE_TOTAL_RESULTS_ATTR = new QName(null, "totalResults");
  public static final QName DESCRIPTION_ELEMENT = new QName(NAMESPACE_URI, "Description");
  public static final QName INPUT_ENCODING_ATTR = new QName(null, "inputEncoding");
  public static final QName TAGS_ELEMENT = new QName(NAMESPACE_URI, "Tags");
  public static final QName OUTPUT_ENCODING_ATTR = new QName(null, "outputEncoding");
  public static final QName INDEX_OFFSET_ATTR = new QName(null, "indexOffset");
  public static final QName OUTPUT_ENCODING_ELEMENT = new QName(NAMESPACE_URI, "OutputEncoding");
  public static final QName WIDTH_ATTR = new QName(null, "width");
  public static final QName LANGUAGE_ELEMENT = new QName(NAMESPACE_URI, "Language");
  public static final QName ITEMS_PER_PAGE_ELEMENT = new QName(NAMESPACE_URI, "itemsPerPage");
  public static final QName TOTAL_RESULTS_ELEMENT = new QName(NAMESPACE_URI, "totalResults");
  public static final QName START_INDEX_ELEMENT = new QName(NAMESPACE_URI, "startIndex");
  public static final QName DEVELOPER_ELEMENT = new QName(NAMESPACE_URI, "Developer");
  public static final QName SHORT_NAME_ELEMENT = new QName(NAMESPACE_URI, "ShortName");
  public static final QName QUERY_ELEMENT = new QName(NAMESPACE_URI, "Query");
  public static final QName HEIGHT_ATTR = new QName(null, "height");
  public static final QName IMAGE_ELEMENT = new QName(NAMESPACE_URI, "Image");
  public static final QName URL_PAGE_OFFSET_ATTR = new QName(null, "pageOffset");
  public static final QName URL_ELEMENT = new QName(NAMESPACE_URI, "Url");
  public static final QName DESCRIPTION_ROOT_ELEMENT = new QName(NAMESPACE_URI, "OpenSearchDescription");
  public static final QName COUNT_ATTR = new QName(null, "count");
  public static final QName SYNDICATION_RIGHT_ELEMENT = new QName(NAMESPACE_URI, "SyndicationRight");
  /**
   * Unlike the other _ATTR names, this one has NAMESPACE_URI. AttributeInitializer passes it as
   * the first identifier argument for the query type definitions, and as the global type name for
   * QUERY_TYPE_ANY.
   */
  public static final QName QUERY_TYPE_ATTR = new QName(NAMESPACE_URI, "queryType");
  public static final QName CONTACT_ELEMENT = new QName(NAMESPACE_URI, "Contact");
  public static final QName TEMPLATE_ATTR = new QName(null, "template");
  public static final QName ATTRIBUTION_ELEMENT = new QName(NAMESPACE_URI, "Attribution");
  public static final QName START_PAGE_ATTR = new QName(null, "startPage");
  public static final QName ADULT_CONTENT_ELEMENT = new QName(NAMESPACE_URI, "AdultContent");
  public static final QName ROLE_ATTR = new QName(null, "role");
  public static final QName SEARCH_TERMS_ATTR = new QName(null, "searchTerms");
  public static final QName LANGUAGE_ATTR = new QName(null, "language");
  public static final QName TITLE_ATTR = new QName(null, "title");
  public static final QName TYPE_ATTR = new QName(null, "type");
  public static final QName INPUT_ENCODING_ELEMENT = new QName(NAMESPACE_URI, "InputEncoding");
  public static final QName LONG_NAME_ELEMENT = new QName(NAMESPACE_URI, "LongName");
  public static final QName START_INDEX_ATTR = new QName(null, "startIndex");

  private OpenSearchNames() {
  }
}
