package com.luciad.internal.io.transport;

import com.luciad.io.transport.TLcdTransportAccessPoint;
import com.luciad.io.transport.TLcdTransportRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.utils.URIUtils;

/**
 * <p>
 * Simple factory class which creates requests without a payload based on a {@link TransportOperation transport operation}.
 * {@link #createRequest(TransportOperation, String)} forms a URI for each access point using the scheme, host, port, path and fragment
 * of the access points in the {@code aOperation} parameter together with the given query string.
 * </p>
 */
public class TransportRequestFactory {

  /**
   * Holds only static factory methods, so instances are never created.
   */
  private TransportRequestFactory() {
  }

  /**
   * Create a request based on a {@link TransportOperation transport operation} and a query string. The returned request uses the
   * access points of the operation with the given query, an empty list, two {@code null} values and a timeout of {@code -1}.
   *
   * @param aOperation            A {@link TransportOperation transport operation}.
   * @param aQuery                A query.
   * @return A request.
   */
  public static TLcdTransportRequest createRequest(TransportOperation aOperation, String aQuery) {
    return new TLcdTransportRequest(withQuery(aOperation, aQuery), Collections.emptyList(), null, null, -1L);
  }

  /**
   * Builds a new list with one access point per original, in the same order and with the same
   * method; an operation without access points yields an empty list.
   */
  private static List<TLcdTransportAccessPoint> withQuery(TransportOperation aOperation, String aQuery) {
    List<TLcdTransportAccessPoint> accessPoints = aOperation.getHttpAccessPoints();
    List<TLcdTransportAccessPoint> newAccessPoints = new ArrayList<TLcdTransportAccessPoint>(accessPoints.size());
    for (TLcdTransportAccessPoint request : accessPoints) {
      URI uri = request.getURI();
      try {
        // Only scheme, host, port, raw path and fragment are kept, so any query already on the
        // access point URI is replaced by aQuery and user info is dropped. The raw path keeps
        // existing percent-escapes as they are.
        URI queryUri = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getRawPath(), aQuery, uri.getFragment());
        newAccessPoints.add(new TLcdTransportAccessPoint(request.getMethod(), queryUri));
      } catch (URISyntaxException e) {
        // A URI that cannot be rebuilt aborts the whole request instead of skipping that access
        // point.
        throw new RuntimeException(e);
      }
    }
    return newAccessPoints;
  }
}
