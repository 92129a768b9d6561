package com.luciad.internal.format.jpeg2000;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A JPEG2000 cache that does not do any caching at all.
 */
class NullJpipCache implements Jpeg2000Decoder {

  @Override
  public void setProgressListener(ResultSink progressCallback) throws IOException {
  }

  @Override
  public void writeTile(int classIndex, long codeStream, long binId, ByteBuffer data, int offset, int length, boolean relative) throws IOException {
    //ignore all data
  }

  /**
   * Returning false means purgeCache never logs, sends a model update or closes the session.
   */
  @Override
  public boolean readTile(int threshold, ResultSink progressCallback) throws IOException {
    //never do anything
    return false;
  }

  /**
   * A count of 0 keeps needsPurge false for any non-negative threshold.
   */
  @Override
  public int getTileCount() throws IOException {
    return 0;
  }

  @Override
  public int getLayerCount() throws IOException {
    return 0;
  }
}
