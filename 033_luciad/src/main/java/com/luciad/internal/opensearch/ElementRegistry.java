/*
 * Package-private holder for the OpenSearch element definitions, filled when the class is
 * initialized. The static block leaves all assignment to ElementInitializer, so every field is
 * null until that block runs. OpenSearchElements reads these fields during its own initialization
 * and keeps the references.
 */
package com.luciad.internal.opensearch;

import com.luciad.format.xml.bind.schema.ElementDefinition;

class ElementRegistry {

  static ElementDefinition DEVELOPER_DEFINITION;
  static ElementDefinition ITEMS_PER_PAGE_DEFINITION;
  static ElementDefinition QUERY_DEFINITION;
  static ElementDefinition DESCRIPTION_QUERY_DEFINITION;
  static ElementDefinition DESCRIPTION_URL_DEFINITION;
  static ElementDefinition SYNDICATION_RIGHT_DEFINITION;
  static ElementDefinition ADULT_CONTENT_DEFINITION;
  static ElementDefinition DESCRIPTION_LANGUAGE_DEFINITION;
  static ElementDefinition OUTPUT_ENCODING_DEFINITION;
  static ElementDefinition LONG_NAME_DEFINITION;
  static ElementDefinition SHORT_NAME_DEFINITION;
  static ElementDefinition START_INDEX_DEFINITION;
  static ElementDefinition ATTRIBUTION_DEFINITION;
  static ElementDefinition IMAGE_DEFINITION;
  static ElementDefinition CONTACT_DEFINITION;
  static ElementDefinition TOTAL_RESULTS_DEFINITION;
  static ElementDefinition DESCRIPTION_ROOT_DEFINITION;
  static ElementDefinition DESCRIPTION_DEFINITION;
  static ElementDefinition TAGS_DEFINITION;
  static ElementDefinition INPUT_ENCODING_DEFINITION;

  static {
    // This runs once, the first time the class is initialized, for example when OpenSearchElements
    // reads one of its fields.
    ElementInitializer.initialize();
  }
}
