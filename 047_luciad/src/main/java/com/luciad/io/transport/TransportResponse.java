package com.luciad.io.transport;

import com.luciad.internal.io.transport.TransportResponseAccess;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * This class models the response from {@link Transport#execute}.
 * It contains the information about the returned response and the requested data.
 */
public class TransportResponse {

  static {
    // Gives internal code access to the URIs of a response
    TransportResponseAccess.setUriAccessor(response -> ((TransportResponse) response).uris);
  }

  private static final Logger logger = LoggerFactory.getLogger(TransportResponse.class);
  private final ReadableByteChannel content;
  private final String contentType;
  private final long contentLength;
  private final List<KeyValuePair<String, String>> headers;
  private final int responseCode;
  private final String responseReason;
  /**
   * Never filled in this class; it is reached only through the accessor registered above.
   */
  private final List<URI> uris = new ArrayList<URI>();

  /**
   * Creates a new Transport Response.
   *
   * @param aResponseCode   The HTTP response code.
   * @param aResponseReason The HTTP response reason string.
   * @param aContent        The requested content.
   * @param aHeaders        The headers with response data. Must be non-null.
   */
  public TransportResponse(int aResponseCode,
                           String aResponseReason,
                           ReadableByteChannel aContent,
                           List<KeyValuePair<String, String>> aHeaders) {
    // Fails at once, so getHeaders never returns null.
    if (aHeaders == null) throw new NullPointerException("Required parameter not provided: headers");
    responseCode = aResponseCode;
    responseReason = aResponseReason;
    // The wrapper registers the channel with the resource tracker until close is called; a null
    // content stays null and is not tracked.
    content = aContent == null ? null : new ReadableChannelWrapper(aContent);
    String foundContentType = null;
    long foundContentLength = -1;
    // Header names are matched case-insensitively, so "content-type" is picked up too.
    for (KeyValuePair<String, String> header : aHeaders) {
      if ("Content-Type".equalsIgnoreCase(header.getKey())) {
        // If a header repeats, the first value wins.
        if(foundContentType == null){
          foundContentType = header.getValue();
        }
      }
      if ("Content-Length".equalsIgnoreCase(header.getKey())) {
        // -1 marks "not yet found", so after a value that does not parse, a later Content-Length
        // header can still set it.
        if(foundContentLength == -1){
          try {
            // Example: "1024" gives 1024; "abc" is logged and skipped, leaving -1 if no valid
            // header follows.
            foundContentLength = Long.parseLong(header.getValue());
          }
          catch (NumberFormatException e) {
            logger.warn("Skipping illegal Content-Length header value: " + header.getValue());
          }
        }
      }
    }
    contentType = foundContentType;
    contentLength = foundContentLength;
    // The caller's list is kept, not copied.
    headers = aHeaders;
  }

  /**
   * Returns the HTTP response code.
   *
   * @return The HTTP response code.
   */
  public int getResponseCode() {
    return responseCode;
  }

  /**
   * Returns the HTTP response reason.
   *
   * @return The HTTP response reason.
   */
  public String getResponseReason() {
    return responseReason;
  }

  /**
   * Returns the content type, taken from the first Content-Type header, like "text/html".
   *
   * @return The content type, or null if there is none.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * Returns the length of the document in bytes or -1 if this size is not provided.
   *
   * @return The size of this document or -1 if size is unknown.
   */
  public long getContentLength() {
    return contentLength;
  }

  /**
   * Returns a channel which contains the requested data or null if no channel is provided.
   *
   * @return A channel with requested data or null if no data is provided.
   */
  public ReadableByteChannel getContent() {
    return content;
  }

  /**
   * Returns the headers of the response.
   *
   * @return The headers. Cannot be null but can be empty.
   */
  public List<KeyValuePair<String, String>> getHeaders() {
    return headers;
  }

  /**
   * Returns a string representation of this transport response.
   *
   * @return a string representation of this transport response
   */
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
