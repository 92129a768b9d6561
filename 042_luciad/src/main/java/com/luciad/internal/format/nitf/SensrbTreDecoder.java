/*
 * Parses a SENSRB record and stores the result on the ModelBuilder, which uses it for segment
 * references when no RPC data was decoded.
 */
package com.luciad.internal.format.nitf;

import com.luciad.internal.format.nitf.file.TaggedRecord;

import java.io.IOException;

/**
 * Decodes model information from the SENSRB TRE.
 */
public class SensrbTreDecoder implements TreDecoder {
  @Override
  public boolean matches(TaggedRecord record) {
    return "SENSRB".equals(record.tagName);
  }

  @Override
  public void decode(TaggedRecord record, ModelBuilder builder) throws IOException {
    try (NitfSegmentSource segmentSource = record.openData()) {
      // Parse failures are rethrown with the original exception as cause, and the source is closed
      // either way.
      try {
        builder.sensrbReferencer = SensrbParser.decode(segmentSource);
      } catch (IOException e) {
        throw new IOException("Couldn't decode SENSRB extension. Please check that the file is in accordance with the SENSRB specification of 2011 or 2009.", e);
      }
    }
  }
}
