package com.luciad.internal.io.transport;

import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * Utility class that provides helper methods to work with streams from given {@link TLcdTransportResponse TLcdTransportResponse} or
 * {@link HttpResponse HttpResponse}.
 *
 */
public final class TLinTransportUtil {

  /**
   * Static helpers only; not instantiable.
   */
  private TLinTransportUtil() {
  }

  /**
   * Closes the content stream of given {@link TLcdTransportResponse TLcdTransportResponse}.
   *
   * @param aTransportResponse The transport response.
   *
   * @throws IOException thrown in case of failure.
   */
  public static void close(TLcdTransportResponse aTransportResponse) throws IOException {
    // A null response or a null content channel is ignored; only the channel is closed.
    if (aTransportResponse != null) {
      ReadableByteChannel content = aTransportResponse.getContent();
      if (content != null) {
        content.close();
      }
    }
  }

  /**
   * Closes the content channel of the given request, if it has one.
   *
   * @param aTransportRequest The transport request.
   *
   * @throws IOException thrown in case of failure.
   */
  public static void close(TLcdTransportRequest aTransportRequest) throws IOException {
    if (aTransportRequest != null) {
      ReadableByteChannel content = aTransportRequest.getContent();
      if (content != null) {
        content.close();
      }
    }
  }

  /**
   * Extracts the stream from {@link HttpRequest HttpRequest} and consumes it quietly, without throwing
   * exceptions, so you don't need to wrap it with a try-catch block.
   * <p/>
   * In case <code>aRequest</code> is of type {@link HttpRequestBase HttpRequestBase},
   * also {@link HttpRequestBase#releaseConnection() connection gets released}.
   *
   * @param aRequest The HTTP request.
   *
   * @throws IOException thrown in case releasing connection failed.
   */
  public static void consumeQuietly(HttpRequest aRequest) throws IOException {
    // A null request or one without an entity is a no-op. releaseConnection() is reached only for
    // requests that are both entity-enclosing and HttpRequestBase.
    if (aRequest instanceof HttpEntityEnclosingRequest) {
      HttpEntity entity = ((HttpEntityEnclosingRequest) aRequest).getEntity();
      // EntityUtils.consumeQuietly accepts a null entity and swallows the IOException from
      // consuming it.
      EntityUtils.consumeQuietly(entity);
      if (aRequest instanceof HttpRequestBase) {
        ((HttpRequestBase) aRequest).releaseConnection();
      }
    }

  }

  /**
   * Extracts the stream from {@link HttpResponse HttpResponse} and consumes it quietly, without throwing
   * exceptions, so you don't need to wrap it with a try-catch block.
   *
   * @param aResponse The HTTP response.
   */
  public static void consumeQuietly(HttpResponse aResponse) throws IOException {
    // A null response is a no-op. Only the entity is consumed; no connection is released here.
    if (aResponse != null) {
      HttpEntity entity = aResponse.getEntity();
      EntityUtils.consumeQuietly(entity);
    }
  }
}
