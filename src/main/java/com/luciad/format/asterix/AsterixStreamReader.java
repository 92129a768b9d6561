package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.util.AsterixTimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Record reader class.
 */
class AsterixStreamReader extends BlockReader {

  private long timeOffset;
  private final LookaheadInputStream recordStream;

  public AsterixStreamReader(InputStream inputStream, long timeOffset) {
    super();
    // If not further initialized, timeOffset is set to the start of this day
    this.timeOffset = timeOffset != -1L ? timeOffset : new AsterixTimeUtil().startOfDay(new Date().getTime());
    this.recordStream = new LookaheadInputStream(inputStream);
  }

  @Override
  public boolean hasNextBlock() throws IOException {
    // Peeking does not consume the byte, so readNextBlock still sees the start of the next block.
    return recordStream.peek() != -1;
  }

  @Override
  public void readNextBlock() throws IOException {
    readBlock(recordStream);
  }

  @Override
  public long getBlockTime() {
    // The record time is the current offset, replaced through setReferenceTime or setTimeOffset.
    return timeOffset;
  }

  public void setTimeOffset(long timeOffset) {
    this.timeOffset = timeOffset;
  }

  @Override
  public void setReferenceTime(long result) {
    timeOffset = result;
  }

}
