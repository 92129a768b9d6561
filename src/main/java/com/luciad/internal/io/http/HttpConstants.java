/*
 * Shared string constants for URI schemes, HTTP method names, media types and header names, plus
 * two checks that compare content-type strings through StringCase.startsWithIgnoreCase.
 */
package com.luciad.internal.io.http;

import com.luciad.util.StringCase;

public class HttpConstants {

  /**
   * URI schemes.
   */
  public static final String HTTP_SCHEME = "http";
  public static final String HTTPS_SCHEME = "https";

  /**
   * HTTP method names.
   */
  public static final String METHOD_GET = "GET";
  public static final String METHOD_POST = "POST";
  public static final String METHOD_HEAD = "HEAD";

  /**
   * Media type names.
   */
  public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

  public static final String MIME_TEXT_HTML = "text/html";
  public static final String MIME_TEXT_XML = "text/xml";
  public static final String MIME_TEXT_PLAIN = "text/plain";
  public static final String MIME_APPLICATION_XML = "application/xml";
  public static final String MIME_GTAR = "application/x-gtar";
  public static final String MIME_OCTET_STREAM = "application/octet-stream";
  public static final String MIME_OGC_SE_XML = "application/vnd.ogc.se_xml";
  public static final String MIME_JSON = "application/json";

  /**
   * HTTP header names.
   */
  public static final String HEADER_CONTENT_TYPE = "Content-Type";
  public static final String HEADER_CONTENT_LENGTH = "Content-Length";
  public static final String HEADER_LAST_MODIFIED = "Last-Modified";
  public static final String HEADER_CACHE_CONTROL = "Cache-Control";
  public static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
  public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

  public static final String HEADER_LTS_TILE_SIGNATURE = "LTS-Tile-Signature";

  public static final String HEADER_LAST_MODIFIED_MILLIS = "X-Luciad-Last-Modified-Milliseconds";
  public static final String HEADER_IF_MODIFIED_SINCE_MILLIS = "X-Luciad-If-Modified-Since-Milliseconds";

  /**
   * Checks whether the given content type is an XML type.
   */
  public static boolean isXmlContentType(String accept) {
    // A null value gives false before any comparison; otherwise it is checked against
    // application/xml and then text/xml, and a match on either one gives true.
    return accept != null && (StringCase.startsWithIgnoreCase(accept, MIME_APPLICATION_XML) ||
                              StringCase.startsWithIgnoreCase(accept, MIME_TEXT_XML));
  }

  /**
   * Checks whether the response matches the accepted MIME type.
   */
  public static boolean matchesContentType(String acceptableContentType, String contentType) {
    // The acceptable type is passed as the prefix and the response's content type as the string
    // being checked, so the argument order matters; a null content type gives false without the
    // call, while a null acceptable type is passed on to it.
    return contentType != null && StringCase.startsWithIgnoreCase(contentType, acceptableContentType);
  }
}
