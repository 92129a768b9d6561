/*
 * Plugs into ValueDecoder2, which gathers packet bytes and shifts them to word boundaries; this
 * class only turns whole words into doubles. The word is 4 or 8 bytes by precision, so every value
 * starts on a word boundary and the first bit handed in must be 0. Each call stops at whichever
 * runs out first: free buffer slots, whole words in the input, or records left of the maximum.
 * Partial words stay behind for the next packet.
 */
package com.luciad.internal.format.e57.reader2;

/**
 * Decodes the floating point values of a field: little-endian IEEE values of 4 bytes (single
 * precision) or 8 bytes (double precision), one after the other.
 */
class FloatDecoder extends ValueDecoder2 {

  private final Precision precision;
  private final int bitsPerRecord;

  public FloatDecoder(int bytestreamNumber, SourceBuffer buffer, Precision precision, long maxRecordCount) {
    // The alignment size passed to the base class is also the value size.
    super(bytestreamNumber, buffer, precision == Precision.E57_SINGLE ? 4 : 8, maxRecordCount);
    this.precision = precision;
    // One record is one whole word, so the bit count of a record is 8 times the alignment size.
    this.bitsPerRecord = 8 * getAlignmentSize();
  }

  @Override
  protected int decodeAligned(byte[] inbuf, int inbufOffset, int firstBit, int endBit) {
    if (firstBit != 0) {
      throw new IllegalArgumentException("firstBit=" + firstBit);
    }
    // With 20 bytes of single-precision input, 160 bits give 5 records; if the buffer has only 3
    // free slots, 3 are decoded and 96 bits are reported.
    int recordCount = Math.min(getBuffer().getCapacity() - getBuffer().getNextIndex(), (endBit - firstBit) / bitsPerRecord);
    recordCount = (int) Math.min(recordCount, getMaxRecordCount() - getCurrentRecordIndex());
    int position = inbufOffset;
    for (int i = 0; i < recordCount; i++) {
      long bits = 0;
      // Bytes are taken from the highest address down, so the first byte ends up in the low 8
      // bits: little-endian order.
      for (int b = getAlignmentSize() - 1; b >= 0; b--) {
        bits = (bits << 8) | (inbuf[position + b] & 0xFFL);
      }
      position += getAlignmentSize();
      // Single precision uses the low 32 bits as a float, which putDouble widens to double.
      getBuffer().putDouble(precision == Precision.E57_SINGLE ? Float.intBitsToFloat((int) bits) : Double.longBitsToDouble(bits));
    }
    advanceRecordIndex(recordCount);
    // Only whole records count as used, so leftover bytes stay in the decoder's input buffer.
    return recordCount * bitsPerRecord;
  }

  @Override
  public String describe(int indent) {
    // Adds the precision line, at the same indent, after the lines the base class writes.
    StringBuilder sb = new StringBuilder(super.describe(indent));
    for (int i = 0; i < indent; i++) {
      sb.append(' ');
    }
    return sb.append("precision:          ").append(precision).append('\n').toString();
  }
}
