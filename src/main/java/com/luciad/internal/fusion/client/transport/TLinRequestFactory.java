package com.luciad.internal.fusion.client.transport;

import com.luciad.fusion.common.TLfnLTSOperation;
import com.luciad.internal.fusion.core.io.TLinByteBufferReadableByteChannel;
import com.luciad.internal.fusion.core.io.TLinByteBufferWritableByteChannel;
import com.luciad.internal.fusion.tilestore.ILinXMLEncoder;
import com.luciad.io.transport.TLcdTransportAccessPoint;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.util.TLcdPair;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Factory to create requests from a bare specification.
 */
public class TLinRequestFactory {
  private TLinRequestFactory() {
  }

  /**
   * Produces a request without body or additional headers.
   * @param aOperation the LTS operation to call
   * @param aQuery the query to attach to the request
   * @return an operation to call an LTS operation
   */
  public static TLcdTransportRequest create(TLfnLTSOperation aOperation, String aQuery) {
    return new TLcdTransportRequest(
      withQuery(aOperation, aQuery), Collections.<TLcdPair<String, String>>emptyList(), null, null, -1);
  }

  /**
   * Produces a request without body.
   * @param aOperation the LTS operation to call
   * @param aQuery the query to attach to the request
   * @param aModificationTime the modification time of the content that is already known, expressed in milliseconds
   *                          since January 1, 1970, 00:00:00 GMT.
   * @return an operation to call an LTS operation
   */
  public static TLcdTransportRequest create(TLfnLTSOperation aOperation, String aQuery, long aModificationTime) {
    List<TLcdPair<String, String>> headers;
    // A time of -1 means no known modification time, and then no conditional headers are sent.
    if (aModificationTime != -1) {
      headers = new ArrayList<TLcdPair<String, String>>(3);
      String lastModifiedMilliseconds = String.valueOf(aModificationTime);
      // use a custom header for milliseconds
      headers.add(new TLcdPair<String, String>("X-Luciad-If-Modified-Since-Milliseconds",
                                              lastModifiedMilliseconds));
      // use the HTTP header for seconds
      headers.add(new TLcdPair<String, String>("If-Modified-Since",
                                               DateUtils.formatDate(new Date(aModificationTime))));
    } else {
      headers = Collections.emptyList();
    }
    return new TLcdTransportRequest(
      withQuery(aOperation, aQuery), headers, null, null, -1);
  }

  /**
   * Produces a request with no headers.
   * @param aOperation the LTS operation to call
   * @param aQuery the query to attach to the request
   * @param aContent the content of the body to send
   * @param aContentType the content-type of the body to send
   * @return an operation to call an LTS operation, with a body filled with the given content and content-type
   */
  public static TLcdTransportRequest create(TLfnLTSOperation aOperation, String aQuery, ReadableByteChannel aContent,
                                            String aContentType) {
    return new TLcdTransportRequest(withQuery(aOperation, aQuery), Collections.<TLcdPair<String, String>>emptyList(),
                                    aContent, aContentType, -1);
  }

  /**
   * Same as the overload above, but the caller supplies the headers, such as a tile signature.
   */
  public static TLcdTransportRequest create(TLfnLTSOperation aOperation, String aQuery, ReadableByteChannel aContent,
                                            String aContentType, List<TLcdPair<String, String>> aHeaders) {
    return new TLcdTransportRequest(withQuery(aOperation, aQuery), aHeaders, aContent, aContentType, -1);
  }

  /**
   * Produces a request with no headers.
   * @param aOperation the LTS operation to call
   * @param aRequest the object to convert to an XML request body
   * @param aTargetVersion the version to encode the request for
   * @param aXMLEncoder the encoder converting the request object to XML
   * @return a request based on an object, to be encoded as XML
   * @throws java.io.IOException if the request could not be converted to XML
   */
  public static TLcdTransportRequest create(TLfnLTSOperation aOperation, Object aRequest, String aTargetVersion,
                                            ILinXMLEncoder aXMLEncoder) throws IOException {
    // the access points of the operation
    List<TLcdTransportAccessPoint> requests = aOperation.getHttpAccessPoints();

    // the request body
    // it's a little more complicated, since we need to convert the object to an XML document.
    TLinByteBufferWritableByteChannel channel = new TLinByteBufferWritableByteChannel();
    try {
      aXMLEncoder.encode(aRequest, channel, aTargetVersion);
    } catch (XMLStreamException e) {
      // An encoding failure becomes an unchecked exception, while I/O failures from the encoder
      // pass through as IOException.
      throw new IllegalArgumentException("Failed to encode XML request", e);
    } finally {
      channel.close();
    }
    // obtain the request as ByteBuffers
    final ByteBuffer[] byteBuffers = channel.toByteBuffers();
    // The content length is the sum of the bytes left in every buffer; for example, buffers with
    // 100 and 28 remaining give 128. Unlike the streamed overloads, which pass -1 for an unknown
    // length, this one passes the real length.
    long contentLength=0;
    for (ByteBuffer byteBuffer : byteBuffers) {
      contentLength+=byteBuffer.remaining();
    }
    // re-wrap them for reading
    ReadableByteChannel content = new TLinByteBufferReadableByteChannel(byteBuffers);
    return new TLcdTransportRequest(requests, Collections.<TLcdPair<String, String>>emptyList(),
                                    content, "application/xml",contentLength);
  }

  /**
   * Returns the access points of the operation with the given query attached.
   * @param aOperation the operation to query.
   * @param aQuery the query string
   * @return an access point list, corresponding to the operation.
   */
  private static List<TLcdTransportAccessPoint> withQuery(TLfnLTSOperation aOperation, String aQuery) {
    List<TLcdTransportAccessPoint> accessPoints = aOperation.getHttpAccessPoints();
    List<TLcdTransportAccessPoint> newAccessPoints = new ArrayList<TLcdTransportAccessPoint>(accessPoints.size());
    for (TLcdTransportAccessPoint request : accessPoints) {
      URI uri = request.getURI();
      try {
        // Each access point keeps its scheme, host, port, raw path and fragment; any query it
        // already had is replaced by aQuery.
        URI queryUri = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getRawPath(), aQuery, uri.getFragment());
        newAccessPoints.add(new TLcdTransportAccessPoint(request.getMethod(), queryUri));
      } catch (URISyntaxException e) {
        // A malformed URI is rethrown unchecked, so the create methods do not declare
        // URISyntaxException.
        throw new RuntimeException(e);
      }
    }
    return newAccessPoints;
  }
}
