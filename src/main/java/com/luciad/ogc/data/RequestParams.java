package com.luciad.ogc.data;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

/**
 * Headers come back as a raw Map, so key and value types are left to each implementation.
 */
public interface RequestParams {
  /**
   * Returns the header information.
   * @return the header information as a map.
   */
  Map getHeaders();

  /**
   * Resolves the given URI.
   * @param uri a URI to resolve.
   * @return the resolved URI.
   */
  URI resolve(URI uri);

  /**
   * Opens a stream for reading the content.
   * @return an input stream.
   */
  InputStream openStream();

  /**
   * Returns the content object.
   * @return the content object.
   */
  Object getContent();
}
