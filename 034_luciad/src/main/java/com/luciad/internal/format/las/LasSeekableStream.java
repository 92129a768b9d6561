/*
 * Adapts an EndianDataInputStream to the laszip4j input interface: positions come from the stream,
 * and seeking skips ahead to an absolute offset.
 */
package com.luciad.internal.format.las;

import com.github.mreutegg.laszip4j.laszip.ByteStreamInDataInput;
import com.luciad.io.EndianDataInputStream;

import java.io.IOException;

public class LasSeekableStream extends ByteStreamInDataInput {

  private EndianDataInputStream stream;

  public LasSeekableStream(EndianDataInputStream aStream) {
    super(aStream);
    stream = aStream;
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long tell() {
    return stream.getPosition();
  }

  @Override
  public boolean seek(long aPosition) {
    // An IOException from skipping is logged and turned into a false result instead of being
    // thrown.
    try {
      LasStreamUtil.skipTo(stream, aPosition);
      return true;
    } catch (IOException e) {
      LasStreamUtil.LOGGER.error("Exception while seeking: " + e.getMessage(), e);
    }
    return false;
  }

  @Override
  public boolean seekEnd(long aDistanceToEnd) {
    // Seeking relative to the end is not offered, so callers always get false.
    return false;
  }

  public void close() throws IOException {
    stream.close();
  }
}
