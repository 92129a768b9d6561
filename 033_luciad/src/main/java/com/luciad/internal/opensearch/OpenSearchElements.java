/*
 * Public, non-instantiable view of the element definitions held in the package-private
 * ElementRegistry. Each constant copies a registry field's reference when this class initializes.
 * That first triggers ElementRegistry's initialization and with it ElementInitializer, so the
 * values are the ones the initializer assigned.
 */
package com.luciad.internal.opensearch;

import com.luciad.format.xml.bind.schema.ElementDefinition;

public final class OpenSearchElements {

  /**
   * final fixes only this reference. The copy is taken once, so a later reassignment of the
   * registry field is not reflected here.
   */
  public static final ElementDefinition DEVELOPER = ElementRegistry.DEVELOPER_DEFINITION;
  public static final ElementDefinition ITEMS_PER_PAGE = ElementRegistry.ITEMS_PER_PAGE_DEFINITION;
  public static final ElementDefinition QUERY = ElementRegistry.QUERY_DEFINITION;
  public static final ElementDefinition DESCRIPTION_QUERY = ElementRegistry.DESCRIPTION_QUERY_DEFINITION;
  public static final ElementDefinition DESCRIPTION_URL = ElementRegistry.DESCRIPTION_URL_DEFINITION;
  public static final ElementDefinition SYNDICATION_RIGHT = ElementRegistry.SYNDICATION_RIGHT_DEFINITION;
  public static final ElementDefinition ADULT_CONTENT = ElementRegistry.ADULT_CONTENT_DEFINITION;
  public static final ElementDefinition DESCRIPTION_LANGUAGE = ElementRegistry.DESCRIPTION_LANGUAGE_DEFINITION;
  public static final ElementDefinition OUTPUT_ENCODING = ElementRegistry.OUTPUT_ENCODING_DEFINITION;
  public static final ElementDefinition LONG_NAME = ElementRegistry.LONG_NAME_DEFINITION;
  public static final ElementDefinition SHORT_NAME = ElementRegistry.SHORT_NAME_DEFINITION;
  public static final ElementDefinition START_INDEX = ElementRegistry.START_INDEX_DEFINITION;
  public static final ElementDefinition ATTRIBUTION = ElementRegistry.ATTRIBUTION_DEFINITION;
  public static final ElementDefinition IMAGE = ElementRegistry.IMAGE_DEFINITION;
  public static final ElementDefinition CONTACT = ElementRegistry.CONTACT_DEFINITION;
  public static final ElementDefinition TOTAL_RESULTS = ElementRegistry.TOTAL_RESULTS_DEFINITION;
  public static final ElementDefinition DESCRIPTION_ROOT = ElementRegistry.DESCRIPTION_ROOT_DEFINITION;
  public static final ElementDefinition DESCRIPTION = ElementRegistry.DESCRIPTION_DEFINITION;
  public static final ElementDefinition TAGS = ElementRegistry.TAGS_DEFINITION;
  public static final ElementDefinition INPUT_ENCODING = ElementRegistry.INPUT_ENCODING_DEFINITION;

  /**
   * The private constructor prevents instances, because only the static constants are meant to be
   * used.
   */
  private OpenSearchElements() {
  }
}
