/*
 * decodeBytes copies packet bytes into the input buffer, calls the subclass's decodeAligned on
 * what is gathered, advances the first unused bit by the bits it reports, and then shiftDown moves
 * the remaining bytes to the buffer start at a word boundary. The loop goes on while input is left
 * and the subclass still uses bits. The subclass updates the record index through
 * advanceRecordIndex, which getLogicalOffset reports. The input buffer, its end byte and its first
 * bit are shared state that only these two methods change.
 */
package com.luciad.internal.format.e57.reader2;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A decoder of values packed in words of a fixed size (1, 2, 4 or 8 bytes). The bytes a packet
 * offers are gathered in an input buffer; the subclass decodes whole values from its first word on
 * and says how many bits it used, and the used words are then dropped from the buffer, so a value
 * that a packet cuts off is completed by the next one.
 */
abstract class ValueDecoder2 extends ValueDecoder {

  private static final Logger LOGGER = LoggerFactory.getLogger(ValueDecoder2.class);

  private final SourceBuffer buffer;
  private final int alignmentSize;
  private final long maxRecordCount;
  /**
   * Counts the records decoded so far; subclasses compare it with maxRecordCount to stop at the
   * end.
   */
  private long currentRecordIndex;

  /**
   * Room for the bytes of several packets, and a word more so that the last word can always be read
   * whole.
   */
  private final byte[] inBuffer = new byte[4096 + 8];
  private int inBufferEndByte;
  /**
   * Always below one word's bits after shiftDown, since whole words before it are dropped.
   */
  private int inBufferFirstBit;

  protected ValueDecoder2(int bytestreamNumber, SourceBuffer buffer, int alignmentSize, long maxRecordCount) {
    super(bytestreamNumber);
    this.buffer = buffer;
    this.alignmentSize = alignmentSize;
    this.maxRecordCount = maxRecordCount;
  }

  /**
   * Decodes whole values from inbuf, starting firstBit bits after inbufOffset and ending before
   * endBit, into the buffer.
   *
   * @return the number of bits used.
   */
  protected abstract int decodeAligned(byte[] inbuf, int inbufOffset, int firstBit, int endBit);

  @Override
  public long getLogicalOffset() {
    // A record count, not a byte offset.
    return currentRecordIndex;
  }

  /**
   * Takes what the input buffer has room for, decodes, and repeats while input is left and values
   * come out. A call without input decodes what the buffer still holds.
   *
   * @return the number of input bytes taken.
   */
  @Override
  public int decodeBytes(byte[] input, int offset, int availableInput) {
    int bytesProcessed = 0;
    int bitsUsed;
    do {
      // Takes the smaller of the input left and the free room, and never fills the last 8 bytes of
      // the buffer.
      int byteCount = Math.min(availableInput - bytesProcessed, inBuffer.length - 8 - inBufferEndByte);
      if (byteCount > 0) {
        System.arraycopy(input, offset + bytesProcessed, inBuffer, inBufferEndByte, byteCount);
        inBufferEndByte += byteCount;
        bytesProcessed += byteCount;
      }
      bitsUsed = decodeAligned(inBuffer, 0, inBufferFirstBit, inBufferEndByte * 8);
      inBufferFirstBit += bitsUsed;
      shiftDown();
    } while (bytesProcessed < availableInput && bitsUsed > 0);
    return bytesProcessed;
  }

  /**
   * Moves the word that holds the first unused bit to the start of the input buffer.
   */
  private void shiftDown() {
    // Rounds down to a word start: with 4-byte words and first bit 100, 100 / 32 = 3 words, so
    // byte 12 moves to the start and the first bit becomes 100 - 96 = 4.
    int firstByte = (inBufferFirstBit / (8 * alignmentSize)) * alignmentSize;
    int byteCount = inBufferEndByte - firstByte;
    if (byteCount > 0 && firstByte > 0) {
      System.arraycopy(inBuffer, firstByte, inBuffer, 0, byteCount);
    }
    // If the used bits went past the end, no bytes remain and the end is reset to 0.
    inBufferEndByte = Math.max(byteCount, 0);
    inBufferFirstBit -= firstByte * 8;
  }

  protected final Logger getLogger() {
    return LOGGER;
  }

  protected final SourceBuffer getBuffer() {
    return buffer;
  }

  protected final int getAlignmentSize() {
    return alignmentSize;
  }

  protected final long getMaxRecordCount() {
    return maxRecordCount;
  }

  protected final long getCurrentRecordIndex() {
    return currentRecordIndex;
  }

  protected final void advanceRecordIndex(long count) {
    currentRecordIndex += count;
  }

  @Override
  public String describe(int indent) {
    StringBuilder sb = new StringBuilder(200);
    for (int i = 0; i < indent; i++) {
      sb.append(' ');
    }
    String prefix = sb.toString();
    sb.delete(0, sb.length());
    // Writes the decoder state, then the destination buffer indented 4 more spaces.
    sb.append(prefix).append("bytestreamNumber:   ").append(getBytestreamNumber()).append('\n')
      .append(prefix).append("currentRecordIndex: ").append(currentRecordIndex).append('\n')
      .append(prefix).append("maxRecordCount:     ").append(maxRecordCount).append('\n')
      .append(prefix).append("alignmentSize:      ").append(alignmentSize).append('\n')
      .append(prefix).append("inBufferFirstBit:   ").append(inBufferFirstBit).append('\n')
      .append(prefix).append("inBufferEndByte:    ").append(inBufferEndByte).append('\n')
      .append(prefix).append("destBuffer:\n").append(buffer.describe(indent + 4));
    return sb.toString();
  }
}
