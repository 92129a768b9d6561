/*
 * Gives two helpers for tile responses: reading the announced length from the header fields held
 * as the response detail, and reading the whole body.
 */
package com.luciad.internal.ogc.http.util;

import com.luciad.ogc.data.MimeResponseStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Reads the tile images that OGC tile services answer.
 */
public final class TileImageUtil {

  private TileImageUtil() {
  }

  /**
   * The Content-Length of the response as its transport reported it (its detail is the map of HTTP
   * header fields), or -1 when unknown.
   */
  public static long getContentLength(MimeResponseStream aResponse) {
    if (aResponse.getDetail() instanceof Map) {
      for (Map.Entry<?, ?> header : ((Map<?, ?>) aResponse.getDetail()).entrySet()) {
        // Header names match without regard to case. The first matching entry decides, even when
        // its value cannot be parsed.
        if (header.getKey() instanceof String && "Content-Length".equalsIgnoreCase((String) header.getKey())) {
          // A value may be a list, of which the first element counts, or a single value. The list
          // ["1024"] and the string " 1024 " both give 1024; "abc" gives -1.
          Object value = header.getValue() instanceof List && !((List<?>) header.getValue()).isEmpty() ?
                         ((List<?>) header.getValue()).get(0) : header.getValue();
          try {
            return Long.parseLong(String.valueOf(value).trim());
          } catch (NumberFormatException e) {
            return -1;
          }
        }
      }
    }
    return -1;
  }

  /**
   * All bytes of the stream; the stream is not closed.
   */
  public static byte[] readBytes(InputStream aStream) throws IOException {
    // Blocks until the end of the stream is reached, and the caller still owns and closes the
    // stream.
    return aStream.readAllBytes();
  }
}
