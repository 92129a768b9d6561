package com.luciad.io.transport;

import com.luciad.util.TLcdPair;

import java.nio.channels.ReadableByteChannel;
import java.util.List;

/**
 * A simple representation of a request sent out by an
 * ILcdTransport.
 *
 */
public class TLcdTransportRequest {
  /**
   * The lists and channel are kept by reference, not copied; later changes made by the caller show
   * through the getters.
   */
  private final List<TLcdTransportAccessPoint> transportAccessPoints;
  private final List<TLcdPair<String, String>> headers;
  private final ReadableByteChannel content;
  private final String contentType;
  /**
   * The length is stored as given and is not checked against the actual content of the channel.
   */
  private final long contentLength;

  public TLcdTransportRequest( List<TLcdTransportAccessPoint> aTransportAccessPoints,
                               List<TLcdPair<String, String>> aHeaders,
                               ReadableByteChannel aContent,
                               String aContentType,
                               long aContentLength ) {
    transportAccessPoints = aTransportAccessPoints;
    headers = aHeaders;
    content = aContent;
    contentType = aContentType;
    contentLength = aContentLength;
  }

  /**
   * The content length of the request object.
   *
   * @return content length of request.
   */
  public long getContentLength() {
    return contentLength;
  }

  /**
   * The TransportAccessPoints for the request, each being an
   * URI with a method.
   *
   * @return one or more access points to the resource.
   */
  public List<TLcdTransportAccessPoint> getTransportAccessPoints() {
    return transportAccessPoints;
  }

  /**
   * The content type of the request object (might be null).
   *
   * @return content type of request.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * The content of the request (might be null).
   *
   * @return request content.
   */
  public ReadableByteChannel getContent() {
    return content;
  }

  /**
   * The headers of the request.
   *
   * @return request headers.
   */
  public List<TLcdPair<String, String>> getHeaders() {
    return headers;
  }

  @Override
  public String toString() {
    // Only the channel's toString is printed; the content itself is never read here, so logging
    // does not consume the body.
    return "TLcdTransportRequest{" +
           "AccessPoints=" + transportAccessPoints +
           ", Headers=" + headers +
           ", Content=" + content +
           ", ContentType='" + contentType + '\'' +
           ", ContentLength=" + contentLength +
           '}';
  }
}
