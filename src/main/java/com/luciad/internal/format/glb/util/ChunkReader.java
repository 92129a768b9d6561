/*
 * Reads raw chunk bytes from a DataInput and decodes them as UTF-8; the caller supplies both the
 * length and the input's position.
 */
package com.luciad.internal.format.glb.util;

import java.io.DataInput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the chunks of a binary glTF (glb) file.
 */
public final class ChunkReader {

  private ChunkReader() {
  }

  /**
   * Reads a text chunk of the given length as UTF-8 (the JSON chunk; its padding spaces are kept).
   */
  public static String readString(DataInput aInput, int aLength) throws IOException {
    // The length is checked first, because new byte[] with a negative size would throw
    // NegativeArraySizeException instead of an IOException.
    if (aLength < 0) {
      throw new IOException("Invalid chunk length " + aLength);
    }
    byte[] bytes = new byte[aLength];
    // readFully waits until every byte has arrived and throws EOFException if the input ends
    // first.
    aInput.readFully(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
