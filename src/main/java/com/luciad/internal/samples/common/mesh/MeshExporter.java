/*
 * Builds one JSON object in memory, with the location as an [x, y, z] array and the remaining
 * elements of each buffer as number arrays, then writes it to the given path in UTF-8. Buffers are
 * read with relative gets, so each position is left at its limit after export.
 */
package com.luciad.internal.samples.common.mesh;

import com.luciad.shape.ILcdPoint;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * Exports a mesh, given by its location and its position, index and optional color buffers, to a JSON file.
 */
public class MeshExporter {

  public void exportMesh(String filePath, ILcdPoint location, Buffer positions, Buffer indices, Buffer colors) {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    writeKey(builder, "location");
    builder.append("[");
    builder.append(location.getX());
    builder.append(", ");
    builder.append(location.getY());
    builder.append(", ");
    builder.append(location.getZ());
    builder.append("]");
    builder.append(",");
    writeArray(builder, "positions", positions);
    builder.append(",");
    writeArray(builder, "indices", indices);
    // The colors key is left out when the buffer is null or has nothing left to read.
    if (colors != null && colors.hasRemaining()) {
      builder.append(",");
      writeArray(builder, "colors", colors);
    }
    builder.append("}");

    Path path = Paths.get(filePath);
    try {
      // A one-element collection makes Files.write emit the JSON followed by a line separator,
      // creating or truncating the file.
      Files.write(path, Collections.singleton(builder.toString()), Charset.forName("UTF-8"));
    } catch (IOException e) {
      throw new RuntimeException("Could not export mesh");
    }
  }

  private void writeArray(StringBuilder sb, String key, Buffer buffer) {
    writeKey(sb, key);
    sb.append("[ ");

    while (buffer.hasRemaining()) {
      writeValue(sb, buffer);
      sb.append(",");
    }

    // Removes the trailing comma; with an empty buffer it removes the space instead, giving "[]".
    sb.deleteCharAt(sb.length() - 1);
    sb.append("]");
  }

  private void writeKey(StringBuilder sb, String key) {
    sb.append("\"");
    sb.append(key);
    sb.append("\": ");
  }

  /**
   * Only double, float and int buffers can be written; any other Buffer type throws.
   */
  private void writeValue(StringBuilder sb, Buffer buffer) {
    if (buffer instanceof DoubleBuffer) {
      sb.append(Double.toString(((DoubleBuffer) buffer).get()));
    } else if (buffer instanceof FloatBuffer) {
      sb.append(Float.toString(((FloatBuffer) buffer).get()));
    } else if (buffer instanceof IntBuffer) {
      sb.append(Integer.toString(((IntBuffer) buffer).get()));
    } else {
      throw new IllegalArgumentException("Could not export mesh");
    }
  }
}
