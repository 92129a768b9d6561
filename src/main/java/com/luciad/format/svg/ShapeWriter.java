package com.luciad.format.svg;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes shapes to a writer.
 */
public interface ShapeWriter {
  /**
   * Writes a shape to the writer.
   * @param aObject the shape to write
   * @param aWriter the writer to use
   * @throws IOException if the writer encounters an exception
   */
  void write(Object aObject, Writer aWriter) throws IOException;

  /**
   * Controls whether write reports objects it cannot write.
   */
  void setReportUnknown(boolean aReportUnknown);
}
