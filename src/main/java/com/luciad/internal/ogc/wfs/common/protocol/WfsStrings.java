package com.luciad.internal.ogc.wfs.common.protocol;

/**
 * Enumeration constants from the WFS protocol.
 */
public final class WfsStrings {

  /**
   * Holds only constants and is never instantiated. Every value is a compile-time constant, so
   * code using it embeds the literal text and must be recompiled if a value changes. XML compares
   * these values case-sensitively, so keep spellings such as GetGmlObject exact.
   */
  private WfsStrings() {
  }

  /**
   * The enumeration constant for a wfs Action "Insert".
   */
  public static final String INSERT_OPERATION = "Insert";

  /**
   * The enumeration constant for a wfs Action "Update".
   */
  public static final String UPDATE_OPERATION = "Update";

  /**
   * The enumeration constant for a wfs Action "Delete".
   */
  public static final String DELETE_OPERATION = "Delete";

  /**
   * The enumeration constant for a wfs Operation "Query".
   */
  public static final String QUERY_OPERATION = "Query";

  /**
   * The enumeration constant for a wfs Operation "Lock".
   */
  public static final String LOCK_OPERATION = "Lock";

  /**
   * The enumeration constant for a wfs Operation "GetGmlObject".
   */
  public static final String GET_GML_OBJECT_OPERATION = "GetGmlObject";

  /**
   * The result type constant "results".
   */
  public static final String RESULTS_VALUE = "results";

  /**
   * The result type constant "hits".
   */
  public static final String HITS_VALUE = "hits";


  /**
   * The identifier generation option "UseExisting".
   */
  public static final String USE_EXISTING_ACTION = "UseExisting";

  /**
   * The identifier generation option "ReplaceDuplicate".
   */
  public static final String REPLACE_DUPLICATE_ACTION = "ReplaceDuplicate";

  /**
   * The identifier generation option "GenerateNew".
   */
  public static final String GENERATE_NEW_ACTION = "GenerateNew";

  /**
   * The MIME type text/xml.
   */
  public static final String TEXT_XML_MIME_TYPE = "text/xml";

  /**
   * The MIME type text/html.
   */
  public static final String TEXT_HTML_MIME_TYPE = "text/html";

  /**
   * The MIME type text/sgml.
   */
  public static final String TEXT_SGML_MIME_TYPE = "text/sgml";

  /**
   * The MIME type text/plain.
   */
  public static final String TEXT_PLAIN_MIME_TYPE = "text/plain";

  /**
   * The metadata type "TC211".
   */
  public static final String TC211_STANDARD = "TC211";

  /**
   * The metadata type "FGDC".
   */
  public static final String FGDC_STANDARD = "FGDC";

  /**
   * The metadata type for the 19115 ISO metadata standard.
   */
  public static final String ISO_19115_STANDARD = "19115";

  /**
   * The metadata type for the 19139 ISO metadata standard.
   */
  public static final String ISO_19139_STANDARD = "19139";

  /**
   * The AllSomeType string for the &quot;ALL&quot; value.
   */
  public static final String ALL_VALUE = "ALL";

  /**
   * The AllSomeType string for the &quot;SOME&quot; value.
   */
  public static final String SOME_VALUE = "SOME";
}
