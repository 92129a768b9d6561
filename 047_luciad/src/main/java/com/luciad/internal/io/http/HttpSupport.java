package com.luciad.internal.io.http;

import com.luciad.internal.util.ValueAccessor;
import com.luciad.io.transport.TransportRequest;
import com.luciad.io.transport.TransportResponse;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.List;

import org.apache.hc.core5.http.HttpEntityContainer;
import org.apache.hc.core5.http.HttpRequest;
import org.apache.hc.core5.http.HttpResponse;
import org.apache.hc.core5.http.io.entity.EntityUtils;

public final class HttpSupport {

  /**
   * One accessor is shared by the whole process. It stays null until setUriCache is called.
   */
  private static ValueAccessor<TransportResponse, List<URI>> uriCache;

  private HttpSupport() {
  }

  /**
   * A null response, or a response without content, is ignored.
   */
  public static void closeResponse(TransportResponse response) throws IOException {
    if (response != null) {
      ReadableByteChannel content = response.getContent();
      if (content != null) {
        content.close();
      }
    }
  }

  public static void closeRequest(TransportRequest request) throws IOException {
    if (request != null) {
      ReadableByteChannel content = request.getContent();
      if (content != null) {
        content.close();
      }
    }
  }

  public static void consumeRequestEntity(HttpRequest request) {
    if (request instanceof HttpEntityContainer) {
      // consumeQuietly ignores I/O failures. Messages that carry no entity are skipped.
      EntityUtils.consumeQuietly(((HttpEntityContainer) request).getEntity());
    }
  }

  public static void consumeResponseEntity(HttpResponse response) {
    if (response instanceof HttpEntityContainer) {
      EntityUtils.consumeQuietly(((HttpEntityContainer) response).getEntity());
    }
  }

  /**
   * Installs the accessor used to look up the list of URIs associated with a response.
   *
   * @param uriAccessor A function to access the cache of URIs.
   */
  public static void setUriCache(ValueAccessor<TransportResponse, List<URI>> uriAccessor) {
    HttpSupport.uriCache = uriAccessor;
  }

  /**
   * Gets the list of URIs associated with the given response.
   *
   * @param response The current response whose cache should be accessed.
   * @return The list of cached URIs when a cache is installed, an empty list otherwise.
   */
  public static List<URI> getCachedUris(TransportResponse response) {
    // Without an accessor, the result is an immutable empty list that callers cannot modify.
    return uriCache != null
           ? uriCache.access(response)
           : Collections.<URI>emptyList();
  }

  /**
   * Adds these URIs to the URI cache, removing any that might already be present.
   *
   * @param uris     The new list of URIs.
   * @param response The response to add the entries to.
   */
  public static void replaceCachedUris(List<URI> uris, TransportResponse response) {
    // Without an accessor this does nothing. Otherwise the accessor's list for this response is
    // changed in place, so it must be mutable.
    if (uriCache != null) {
      // Clear and reset
      List<URI> cache = uriCache.access(response);
      cache.clear();
      cache.addAll(uris);
    }
  }

}
