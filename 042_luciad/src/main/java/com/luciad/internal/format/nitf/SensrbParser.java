/*
 * Decodes a sensor-model segment with one field table. If that throws IOException, it rewinds and
 * retries with another table, and a second failure propagates to the caller.
 */
package com.luciad.internal.format.nitf;

import com.luciad.util.logging.LoggerProvider;

import java.io.IOException;

/**
 * Decodes SENSRB segment data.
 */
public final class SensrbParser {
  private SensrbParser() {}

  /**
   * Decodes a SENSRB segment.
   */
  public static SensrbDecoder decode(NitfSegmentSource aSource) throws IOException {
    // Uses the largest possible read limit, so reset can rewind to the segment start however far
    // the first attempt read.
    aSource.mark(Integer.MAX_VALUE);
    SensrbDecoder decoder;
    try {
      decoder = new SensrbDecoder(new NitfFieldTable());
      decoder.decode(aSource);
    } catch (IOException exc) {
      LoggerProvider.getLogger(SensrbParser.class).warn("Failed to decode SENSRB data using the final 2011 specification, falling back to the 2009 draft");
      aSource.reset();
      decoder = new SensrbDecoder(new SensorModelFields());
      decoder.decode(aSource);
    }
    return decoder;
  }

}
