/*
 * Holds an HTTP-style response: status code, reason phrase, a content channel and the raw header
 * list. Content type and content length are read from the headers once, in the constructor.
 * Headers are required; the other inputs are stored as given and returned by the getters.
 */
package com.luciad.io.transport;

import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.nio.channels.ReadableByteChannel;
import java.util.List;

/**
 * Helper class that captures all information from a response obtained through
 * the ILcdTransport implementation.
 *
 */
public class TLcdTransportResponse {
  private static final String CONTENT_TYPE = "Content-Type";
  private static final String CONTENT_LENGTH = "Content-Length";
  private static final String ETAG = "ETag";
  private static final String LAST_MODIFIED = "Last-Modified";
  private static final String CACHE_CONTROL = "Cache-Control";
  private static final String IF_NONE_MATCH = "If-None-Match";
  private static final String IS_MODIFIED_SINCE = "Is-Modified-Since";
  private static final String CONTENT_ENCODING = "Content-Encoding";
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdTransportResponse.class );

  private final ReadableByteChannel content;
  private final String contentType;
  private final long contentLength;
  private final List<TLcdPair<String, String>> headers;
  private final int responseCode;
  private final String responseReason;

  public TLcdTransportResponse( int aResponseCode, String aResponseReason, ReadableByteChannel aContent, List<TLcdPair<String, String>> aHeaders ) {
    // The constructor scans this list and getHeaders returns it, so a null list fails here with a
    // NullPointerException rather than later.
    if ( aHeaders == null ) {
      throw new NullPointerException( "Required parameter not provided: headers" );
    }

    this.responseCode = aResponseCode;
    this.responseReason = aResponseReason;
    this.content = aContent;

    String contentType = null;
    // The value -1 means no length is known. It stays the result when no Content-Length header
    // exists or none of them parses, and it also acts as the not-yet-found flag in the loop below.
    long contentLength = -1;
    for ( TLcdPair<String, String> header : aHeaders ) {
      // Only the first Content-Type header counts, e.g. headers [Content-Type: text/xml,
      // content-type: text/plain] give text/xml.
      if ( CONTENT_TYPE.equalsIgnoreCase( header.getKey() ) && contentType == null ) {
        contentType = header.getValue();
      }
      // Keys are compared case-insensitively, so a "content-length" header is picked up too.
      if ( CONTENT_LENGTH.equalsIgnoreCase( header.getKey() ) && contentLength == -1 ) {
        try {
          // A failed parse leaves contentLength at -1, so a later Content-Length header is still
          // tried, e.g. values [abc, 42] give 42, while [42, 7] give 42.
          contentLength = Long.parseLong( header.getValue() );
        }
        catch ( NumberFormatException e ) {
          sLogger.warn( "Skipping illegal Content-Length header value: " + ( header.getValue() ) );
        }
      }
    }

    this.contentType = contentType;
    this.contentLength = contentLength;
    this.headers = aHeaders;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public String getResponseReason() {
    return responseReason;
  }

  public String getContentType() {
    return contentType;
  }

  public long getContentLength() {
    return contentLength;
  }

  public ReadableByteChannel getContent() {
    return content;
  }

  public List<TLcdPair<String, String>> getHeaders() {
    return headers;
  }

  @Override
  public String toString() {
    return "TLcdTransportResponse{" +
           "ResponseCode=" + responseCode +
           ", ResponseReason='" + responseReason + '\'' +
           ", Headers=" + headers +
           ", Content=" + content +
           '}';
  }
}
