package com.luciad.internal.format.s101.nativelib;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The resources that the native S-100 library holds (its catalogues, symbols, styles and colour
 * profiles), looked up by path: here they are resources on the class path.
 */
public final class Resource {

  private Resource() {
  }

  /**
   * The content of a resource, as text.
   */
  public static String getResource(String aName) {
    try (InputStream stream = Resource.class.getClassLoader().getResourceAsStream(aName)) {
      if (stream == null) {
        throw new IllegalArgumentException("No S-100 resource " + aName);
      }
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static boolean hasResource(String aName) {
    return Resource.class.getClassLoader().getResource(aName) != null;
  }
}
