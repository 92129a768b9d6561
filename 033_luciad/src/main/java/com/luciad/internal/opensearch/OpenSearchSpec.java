/*
 * Public, non-instantiable access to the OpenSearch type definitions and to their set, copied from
 * AttributeRegistry. Reading any constant initializes this class, which initializes
 * AttributeRegistry and so runs AttributeInitializer before the copies are taken.
 * ElementInitializer uses these constants as element types, so this class is also loaded during
 * ElementRegistry's initialization.
 */
package com.luciad.internal.opensearch;

import com.luciad.format.xml.bind.schema.TypeDefinition;

import java.util.HashSet;

public final class OpenSearchSpec {

  /**
   * This is the same HashSet object as AttributeRegistry.attributes, not a copy. final fixes only
   * the reference, and the set can still be changed through either name.
   */
  public static final HashSet<TypeDefinition> ATTRIBUTE_SET = AttributeRegistry.attributes;
  /**
   * Each constant keeps the reference the registry field held when this class was initialized.
   * ElementInitializer reads IMAGE, URL, DEVELOPER and others from here.
   */
  public static final TypeDefinition URL_INDEX_OFFSET = AttributeRegistry.URL_INDEX_OFFSET_DEFINITION;
  public static final TypeDefinition SHORT_NAME = AttributeRegistry.SHORT_NAME_DEFINITION;
  public static final TypeDefinition QUERY_TYPE_TOTAL_RESULTS = AttributeRegistry.QUERY_TYPE_TOTAL_RESULTS_DEFINITION;
  public static final TypeDefinition TAGS = AttributeRegistry.TAGS_DEFINITION;
  public static final TypeDefinition IMAGE_HEIGHT = AttributeRegistry.IMAGE_HEIGHT_DEFINITION;
  public static final TypeDefinition QUERY_TYPE_START_INDEX = AttributeRegistry.QUERY_TYPE_START_INDEX_DEFINITION;
  public static final TypeDefinition IMAGE_WIDTH = AttributeRegistry.IMAGE_WIDTH_DEFINITION;
  public static final TypeDefinition IMAGE = AttributeRegistry.IMAGE_DEFINITION;
  public static final TypeDefinition URL_TYPE = AttributeRegistry.URL_TYPE_DEFINITION;
  public static final TypeDefinition DEVELOPER = AttributeRegistry.DEVELOPER_DEFINITION;
  public static final TypeDefinition URL = AttributeRegistry.URL_DEFINITION;
  public static final TypeDefinition ATTRIBUTION = AttributeRegistry.ATTRIBUTION_DEFINITION;
  public static final TypeDefinition URL_TEMPLATE = AttributeRegistry.URL_TEMPLATE_DEFINITION;
  public static final TypeDefinition QUERY_TYPE_TITLE = AttributeRegistry.QUERY_TYPE_TITLE_DEFINITION;
  public static final TypeDefinition QUERY_TYPE_COUNT = AttributeRegistry.QUERY_TYPE_COUNT_DEFINITION;
  public static final TypeDefinition DESCRIPTION = AttributeRegistry.DESCRIPTION_DEFINITION;
  public static final TypeDefinition SYNDICATION_RIGHT = AttributeRegistry.SYNDICATION_RIGHT_DEFINITION;
  public static final TypeDefinition LONG_NAME = AttributeRegistry.LONG_NAME_DEFINITION;
  public static final TypeDefinition QUERY_TYPE_START_PAGE = AttributeRegistry.QUERY_TYPE_START_PAGE_DEFINITION;
  public static final TypeDefinition URL_PAGE_OFFSET = AttributeRegistry.URL_PAGE_OFFSET_DEFINITION;
  public static final TypeDefinition QUERY_TYPE_ROLE = AttributeRegistry.QUERY_TYPE_ROLE_DEFINITION;
  public static final TypeDefinition DESCRIPTION_ROOT = AttributeRegistry.DESCRIPTION_ROOT_DEFINITION;
  /**
   * The only definition built with newGlobalTypeInstance. Both Query element definitions use it as
   * their type.
   */
  public static final TypeDefinition QUERY_TYPE_ANY = AttributeRegistry.QUERY_TYPE_ANY_DEFINITION;

  private OpenSearchSpec() {
  }
}
