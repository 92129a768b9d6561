package com.luciad.internal.io.http;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Utility class to handle HTTP accept headers.
 */
public class AcceptHeaders {

  /**
   * Picks the first supported accepted content type.
   *
   * @param accept    the contents of the Accept header received with the request.
   * @param supported the set of supported MIME types, may be {@code null}
   * @param def       the default mime type to return in case none of the accepted types is supported
   * @return the highest-priority supported MIME type, or the given default MIME type if no accepted type is supported
   */
  public static String pickFirstSupported(String accept, Set<String> supported, String def) {
    List<String> accepted = parseAcceptHeader(accept);
    if (supported != null && supported.size() > 0) {
      for (String mimeType : accepted) {
        if (supported.contains(mimeType)) {
          return mimeType;
        }
      }
    }
    return def;
  }

  /**
   * Parses and returns the value of an HTTP Accept header.
   *
   * @param header a header value, may be {@code null}
   * @return the accepted MIME types sorted according to their priority
   */
  public static List<String> parseAcceptHeader(String header) {
    ArrayList<AcceptEntry> acceptMediaTypes = new ArrayList<>();

    if (header != null) {
      // accept content from left to right
      String[] acceptedTypes = header.split(",");
      for (String accept : acceptedTypes) {
        try {
          MediaType mediaType = MediaType.parseMediaType(accept);
          AcceptEntry acceptMediaType = new AcceptEntry(mediaType);
          if (mediaType.getQuality() != null) {
            try {
              // The q value is clamped to [0, 1]: q=1.5 becomes 1.0 and q=-2 becomes 0.0. An
              // unparseable q keeps the default of 1.0.
              acceptMediaType.setQuality(Math.min(1.0f, Math.max(0.0f, Float.parseFloat(mediaType.getQuality()))));
            } catch (NullPointerException | NumberFormatException ex) {
              // ignored
            }
          }
          acceptMediaTypes.add(acceptMediaType);
        } catch (ParseException ex) {
          // ignored
        }
      }
    }
    Collections.sort(acceptMediaTypes);
    return acceptMediaTypes.stream().map(type -> type.getMediaRange().getMediaRange()).collect(Collectors.toList());
  }
}
