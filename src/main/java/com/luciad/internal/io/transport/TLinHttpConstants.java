package com.luciad.internal.io.transport;

/**
 * Internal constants class that contains commonly used HTTP constants such as: MIME Types, Methods
 * and header field names.
 *
 */
public class TLinHttpConstants {

  // http protocol (methods) dependent definition
  public static final String HTTP = "http";
  /**
   * Method names compared with TLcdTransportAccessPoint.getMethod(); the match is case-sensitive.
   */
  public static final String HTTP_GET = "GET";
  public static final String HTTP_POST = "POST";

  // file format/mime type dependent definition
  public static final String MIME_FORM_URL_ENCODED = "application/x-www-form-urlencoded";
  /**
   * Content-Type values that are not used in the shown code.
   */
  public static final String MIME_HTML = "text/html";
  public static final String MIME_XML = "application/xml";
  public static final String MIME_GTAR = "application/x-gtar";
  public static final String MIME_BINARY = "application/octet-stream";

  // http headers
  public static final String CONTENT_TYPE = "Content-Type";
  public static final String CONTENT_LENGTH = "Content-Length";
  public static final String LAST_MODIFIED = "Last-Modified";
  public static final String CACHE_CONTROL = "Cache-Control";
  public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
  public static final String CONTENT_ENCODING = "Content-Encoding";
  /**
   * Custom header name used by the tile service.
   */
  public static final String LTS_TILE_SIGNATURE = "LTS-Tile-Signature";
  /**
   * Custom headers that carry modification times in milliseconds rather than in the HTTP date
   * format.
   */
  public static final String LAST_MODIFIED_MILLISECONDS = "X-Luciad-Last-Modified-Milliseconds";
  public static final String IF_MODIFIED_SINCE_MILLISECONDS = "X-Luciad-If-Modified-Since-Milliseconds";

  /**
   * Tells whether a Content-Type value names an XML body: application/xml, text/xml or a +xml type
   * such as application/vnd.ogc.se_xml+xml; parameters (";charset=...") and case are ignored.
   */
  public static boolean isMimeTypeXML(String aContentType) {
    if (aContentType == null) {
      return false;
    }
    int parameters = aContentType.indexOf(';');
    String type = (parameters >= 0 ? aContentType.substring(0, parameters) : aContentType).trim().toLowerCase(java.util.Locale.ROOT);
    return type.equals(MIME_XML) || type.equals("text/xml") || type.endsWith("+xml") || type.endsWith("_xml");
  }
}
