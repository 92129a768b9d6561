/*
 * Holds the OpenSearch type definitions in static fields and collects them into one HashSet, all
 * of it filled during class initialization. The static block hands creation of the fields to
 * AttributeInitializer and then adds each field to attributes. Loading this class, for example by
 * reading any OpenSearchSpec constant, is therefore what makes the definitions available.
 */
package com.luciad.internal.opensearch;

import com.luciad.format.xml.bind.schema.TypeDefinition;

import java.util.HashSet;

public class AttributeRegistry {

  /**
   * Public and non-final because AttributeInitializer assigns it from outside this class.
   * OpenSearchSpec.ATTRIBUTE_SET refers to this same set object, so additions or removals made
   * through either name are visible through both.
   */
  public static HashSet<TypeDefinition> attributes;
  static TypeDefinition URL_INDEX_OFFSET_DEFINITION;
  static TypeDefinition SHORT_NAME_DEFINITION;
  static TypeDefinition QUERY_TYPE_TOTAL_RESULTS_DEFINITION;
  static TypeDefinition TAGS_DEFINITION;
  static TypeDefinition IMAGE_HEIGHT_DEFINITION;
  static TypeDefinition QUERY_TYPE_START_INDEX_DEFINITION;
  static TypeDefinition IMAGE_WIDTH_DEFINITION;
  static TypeDefinition IMAGE_DEFINITION;
  static TypeDefinition URL_TYPE_DEFINITION;
  static TypeDefinition DEVELOPER_DEFINITION;
  static TypeDefinition URL_DEFINITION;
  static TypeDefinition ATTRIBUTION_DEFINITION;
  static TypeDefinition URL_TEMPLATE_DEFINITION;
  static TypeDefinition QUERY_TYPE_TITLE_DEFINITION;
  static TypeDefinition QUERY_TYPE_COUNT_DEFINITION;
  static TypeDefinition DESCRIPTION_DEFINITION;
  static TypeDefinition SYNDICATION_RIGHT_DEFINITION;
  static TypeDefinition LONG_NAME_DEFINITION;
  static TypeDefinition QUERY_TYPE_START_PAGE_DEFINITION;
  static TypeDefinition URL_PAGE_OFFSET_DEFINITION;
  static TypeDefinition QUERY_TYPE_ROLE_DEFINITION;
  static TypeDefinition DESCRIPTION_ROOT_DEFINITION;
  static TypeDefinition QUERY_TYPE_ANY_DEFINITION;

  static {
    // This must come before the add calls, because they would throw NullPointerException while
    // attributes is still null. AttributeInitializer can write this class's fields in the middle
    // of its initialization because the same thread is the one initializing it.
    AttributeInitializer.initialize();
    attributes.add(URL_INDEX_OFFSET_DEFINITION);
    attributes.add(SHORT_NAME_DEFINITION);
    attributes.add(QUERY_TYPE_TOTAL_RESULTS_DEFINITION);
    attributes.add(TAGS_DEFINITION);
    attributes.add(IMAGE_HEIGHT_DEFINITION);
    attributes.add(QUERY_TYPE_START_INDEX_DEFINITION);
    attributes.add(IMAGE_WIDTH_DEFINITION);
    attributes.add(IMAGE_DEFINITION);
    attributes.add(URL_TYPE_DEFINITION);
    attributes.add(DEVELOPER_DEFINITION);
    attributes.add(URL_DEFINITION);
    attributes.add(ATTRIBUTION_DEFINITION);
    attributes.add(URL_TEMPLATE_DEFINITION);
    attributes.add(QUERY_TYPE_TITLE_DEFINITION);
    attributes.add(QUERY_TYPE_COUNT_DEFINITION);
    attributes.add(DESCRIPTION_DEFINITION);
    attributes.add(SYNDICATION_RIGHT_DEFINITION);
    attributes.add(LONG_NAME_DEFINITION);
    attributes.add(QUERY_TYPE_START_PAGE_DEFINITION);
    attributes.add(URL_PAGE_OFFSET_DEFINITION);
    attributes.add(QUERY_TYPE_ROLE_DEFINITION);
    attributes.add(DESCRIPTION_ROOT_DEFINITION);
    attributes.add(QUERY_TYPE_ANY_DEFINITION);
  }
}
