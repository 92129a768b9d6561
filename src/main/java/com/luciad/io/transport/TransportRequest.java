package com.luciad.io.transport;

import com.luciad.util.KeyValuePair;

import java.nio.channels.ReadableByteChannel;
import java.util.List;

/**
 * Models the request-part that can be sent via a {@link Transport}.
 */
public class TransportRequest {

  /**
   * List references are stored as given, so later changes by the caller show through the getters.
   */
  private final List<AccessPoint> accessPoints;
  private final List<KeyValuePair<String, String>> headers;
  /**
   * The channel is kept as is and not read here; whoever runs the request consumes it, and it can
   * be read only once.
   */
  private final ReadableByteChannel content;
  private final String contentType;
  /**
   * Use -1 when the size is unknown; any other value is assumed to be the byte count of content.
   */
  private final long contentLength;

  /**
   * Creates a new transport request which can be used with a {@link Transport}.
   *
   * @param aAccessPoints The possible access-points for this request.
   * @param aHeaders The (key, value) based header parameters.
   * @param aContent The request content, may be null.
   * @param aContentType The content MIME-type, may be null.
   * @param aContentLength The contents size in bytes, or -1 if unknown.
   */
  public TransportRequest( List<AccessPoint> aAccessPoints, List<KeyValuePair<String, String>> aHeaders, ReadableByteChannel aContent, String aContentType, long aContentLength ) {
    accessPoints = aAccessPoints;
    headers = aHeaders;
    content = aContent;
    contentType = aContentType;
    contentLength = aContentLength;
  }

  /**
   * The size in bytes of the content.
   *
   * @return The content size or -1 if unknown.
   */
  public long getContentLength() {
    return contentLength;
  }

  /**
   * Gets the access points.
   *
   * @return The access points.
   */
  public List<AccessPoint> getAccessPoints() {
    return accessPoints;
  }

  /**
   * A MIME header describing the content. This may be null.
   *
   * @return The MIME type.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * The request content.
   *
   * @return The request content, may be null.
   */
  public ReadableByteChannel getContent() {
    return content;
  }

  /**
   * The headers that will be sent with the request.
   *
   * @return The headers.
   */
  public List<KeyValuePair<String, String>> getHeaders(){
    return headers;
  }

  /**
   * Returns a string representation of this transport request.
   *
   * @return a string representation of this transport request
   */
  @Override
  public String toString() {
    // The printed label differs from the class name, so do not match on it when reading logs.
    return "TLcdTransportRequest{" +
           "AccessPoints=" + accessPoints +
           ", Headers=" + headers +
           ", Content=" + content +
           ", ContentType='" + contentType + '\'' +
           ", ContentLength=" + contentLength +
           '}';
  }
}
