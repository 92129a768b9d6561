package com.luciad.internal.ogc.wfs.common.xml;

/**
 * Set of constant <code>String</code>s used in different parts of the  WFS package.
 */
public final class WfsStringConstants {
  /**
   * Constants holder only; the private constructor blocks instantiation. Mind the case of the
   * values: RESOLVE_ALL is "all" while COUNT_ALL is "ALL", and String.equals tells them apart, so
   * the two must not be merged or swapped. STANDARD_ISO_19115 and STANDARD_ISO_19139 hold only the
   * number, with no prefix.
   */
  private WfsStringConstants() {
  }

  /**
   * Possible value for <code>resolve</code> in the  WFS Service model.
   */
  public static final String RESOLVE_LOCAL = "local";
  /**
   * Possible value for <code>resolve</code> in the  WFS Service model.
   */
  public static final String RESOLVE_REMOTE = "remote";
  /**
   * Possible value for <code>resolve</code> in the  WFS Service model.
   */
  public static final String RESOLVE_ALL = "all";
  /**
   * Possible value for <code>resolve</code> in the  WFS Service model.
   */
  public static final String RESOLVE_NONE = "none";

  /**
   * Possible value for <code>resultType</code> in the  WFS Service model.
   */
  public static final String RESULT_TYPE_RESULTS = "results";
  /**
   * Possible value for <code>resultType</code> in the  WFS Service model.
   */
  public static final String RESULT_TYPE_HITS = "hits";

  /**
   * Possible value for a <code>schema</code> in the  WFS Service model.
   */
  public static final String UNKNOWN_VALUE = "unknown";

  /**
   * Possible value for <code>standard</code> in the  WFS Service model.
   */
  public static final String STANDARD_TC211 = "TC211";
  /**
   * Possible value for <code>standard</code> in the  WFS Service model.
   */
  public static final String STANDARD_FGDC = "FGDC";
  /**
   * Possible value for <code>standard</code> in the  WFS Service model.
   */
  public static final String STANDARD_ISO_19115 = "19115";
  /**
   * Possible value for <code>standard</code> in the  WFS Service model.
   */
  public static final String STANDARD_ISO_19139 = "19139";

  /**
   * Possible value for <code>status</code> in the  WFS Service model.
   */
  public static final String STATUS_VALID = "valid";
  /**
   * Possible value for <code>status</code> in the  WFS Service model.
   */
  public static final String STATUS_SUPERSEDED = "superseded";
  /**
   * Possible value for <code>status</code> in the  WFS Service model.
   */
  public static final String STATUS_RETIRED = "retired";
  /**
   * Possible value for <code>status</code> in the  WFS Service model.
   */
  public static final String STATUS_FUTURE = "future";

  /**
   * Possible value for <code>action</code> in the  WFS Service model.
   */
  public static final String ACTION_REPLACE = "replace";
  /**
   * Possible value for <code>action</code> in the  WFS Service model.
   */
  public static final String ACTION_INSERT_BEFORE = "insertBefore";
  /**
   * Possible value for <code>action</code> in the  WFS Service model.
   */
  public static final String ACTION_INSERT_AFTER = "insertAfter";
  /**
   * Possible value for <code>action</code> in the  WFS Service model.
   */
  public static final String ACTION_REMOVE = "remove";

  /**
   * Wildcard character.
   */
  public static final String WILDCARD = "*";

  /**
   * String representation for text/xml MIME type.
   */
  public static final String MIME_TEXT_XML = "text/xml";
  /**
   * String representation for text/html MIME type.
   */
  public static final String MIME_TEXT_HTML = "text/html";
  /**
   * String representation for text/sgml MIME type.
   */
  public static final String MIME_TEXT_SGML = "text/sgml";
  /**
   * String representation for text/plain MIME type.
   */
  public static final String MIME_TEXT_PLAIN = "text/plain";

  /**
   * Constant for the count attribute in the GetFeature operation.
   */
  public static final String COUNT_ALL = "ALL";

  /**
   * Constant for the count attribute in the GetFeature operation.
   */
  public static final String COUNT_SOME = "SOME";

}
