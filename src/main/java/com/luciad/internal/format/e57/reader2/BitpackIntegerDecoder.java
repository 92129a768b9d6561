/*
 * Unpacks fixed-width unsigned integers packed back to back across words of 1, 2, 4 or 8 bytes,
 * adds the minimum to each and stores it in the shared SourceBuffer, either as a long or scaled
 * with scale and offset. decodeAligned checks where the input starts and works out how many whole
 * records fit in three limits: the supplied bits, the free buffer slots and the records still
 * expected. It then hands a stream, positioned at the input offset, to the decoder for the
 * alignment width. Each width decoder tracks a bit offset into the current word and reads the next
 * word when a value straddles a word boundary.
 */
package com.luciad.internal.format.e57.reader2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Width, minimum, scale and offset are fixed at construction. Progress between calls lives in the
 * inherited record index and in the buffer's next index.
 */
class BitpackIntegerDecoder extends ValueDecoder2
{
  private final boolean isScaledInteger;
  private final long minimum_;
  private final long maximum_;
  private final double scale_;
  private final double offset_;
  /**
   * Number of bits of one packed value. Values follow one another with no padding, so each record
   * moves the bit offset by exactly this amount.
   */
  private final int bitsPerRecord;
  private final long destBitMask;

  public BitpackIntegerDecoder(final boolean isScaledInteger, final int bytestreamNumber, final SourceBuffer buffer,
                               final int alignmentSize, final int bitsPerValue, final long minimum_, final long maximum_,
                               final double scale_, final double offset_, final long recordCount)
  {
    super(bytestreamNumber, buffer, alignmentSize, recordCount);

    this.isScaledInteger = isScaledInteger;
    this.minimum_ = minimum_;
    this.maximum_ = maximum_;
    this.scale_ = scale_;
    this.offset_ = offset_;
    this.bitsPerRecord = bitsPerValue;
    // Keeps the low bitsPerRecord bits, e.g. 12 gives 0xFFF. The value 64 needs its own case
    // because Java masks a long shift distance to six bits, so 1L << 64 is 1 and the formula would
    // give a mask of 0.
    this.destBitMask = (bitsPerRecord == 64) ? -1L : ((1L << bitsPerRecord) - 1L);
  }

  @Override
  protected int decodeAligned(final byte[] inbuf, final int inbufOffset, final int firstBit, final int endBit)
  {
    if ( getLogger().isTraceEnabled() ) getLogger().trace("BitpackIntegerDecoder::inputProcessAligned() called, inbuf=" + inbuf +
                                         " inbufOffset=" + inbufOffset
                                         + " firstBit=" + firstBit + " endBit=" + endBit);

    // The input must start on a word boundary of the alignment size, e.g. a multiple of 4 for
    // 32-bit words.
    if ( (inbufOffset % getAlignmentSize()) != 0 ) {
      throw new IllegalArgumentException("inbuf=" + inbuf + " inbufOffset=" + inbufOffset);
    }

    // The first value must begin inside the first word of the input; with 2-byte words firstBit
    // may be 0 to 15.
    if ( firstBit >= (8 * getAlignmentSize()) ) {
      throw new IllegalArgumentException("firstBit=" + firstBit);
    }

    // Takes the smaller of the free buffer slots and the whole records in the bit span. With 100
    // bits and 12-bit values that is 8 records; the 4 trailing bits are not consumed.
    int recordCount = Math.min(getBuffer().getCapacity() - getBuffer().getNextIndex(), (endBit-firstBit)/bitsPerRecord);
    // Also stops at the declared record total, so the bytestream's trailing padding never becomes
    // extra values.
    if (recordCount > getMaxRecordCount() - getCurrentRecordIndex())
      recordCount = (int)(getMaxRecordCount() - getCurrentRecordIndex());
    if ( getLogger().isTraceEnabled() ) getLogger().trace("  recordCount=" + recordCount);

    try ( ByteArrayInputStream is = new ByteArrayInputStream(inbuf)
          ;com.luciad.io.TLcdDataInputStream s = new com.luciad.io.TLcdDataInputStream(is) )
    {
      // Only the words from inbufOffset onward are read; the width decoders pull words
      // sequentially from here.
      s.skipBytes(inbufOffset);

      // Alignment sizes other than 1, 2, 4 and 8 bytes are rejected.
      switch (getAlignmentSize()) {
      case 1:
        decode8(s, firstBit, recordCount);
        break;
      case 2:
        decode16(s, firstBit, recordCount);
        break;
      case 4:
        decode32(s, firstBit, recordCount);
        break;
      case 8:
        decode64(s, firstBit, recordCount);
        break;
      default:
        throw new IllegalStateException("Unsupported alignment size: " + getAlignmentSize());
      }
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }

    // The record index moves only after the whole batch is stored, so a failure part way leaves
    // the index unchanged.
    advanceRecordIndex(recordCount);
    // Reports only the bits of whole records decoded, so the caller can tell where the next call
    // must resume.
    return recordCount * bitsPerRecord;
  }

  /**
   * Decodes with 8-bit words. Example: 3-bit values starting at bit 0. Record 0 reads low and
   * takes bits 0-2. Record 1 takes bits 3-5. Record 2 needs bits 6-8, so it reads high and joins
   * the top 2 bits of low with the bottom bit of high. The offset then passes 8 and wraps to 1,
   * and record 3 reuses high as its low word without reading again.
   */
  private void decode8(com.luciad.io.TLcdDataInputStream s, final int firstBit, final int recordCount)
      throws IOException {
    int bitOffset = firstBit;
    byte w;
    byte low = 0;
    byte high = 0;
    boolean readLow = true;
    boolean haveHigh = false;
    for (int i = 0; i < recordCount; i++) {
      // A value spills into the next word when its end passes the word width.
      boolean readHigh = (bitOffset + bitsPerRecord) > 8;
      if (readLow) {
        // A word already read as high for a straddling value becomes the new low word. Reading it
        // again would skip a word.
        if (haveHigh) {
          low = high;
          high = 0;
          haveHigh = false;
        }
        else {
          low = s.readByte();
        }
        readLow = false;
      }
      if (readHigh) {
        high = s.readByte();
        haveHigh = true;
      }

      if (bitOffset > 0) {
        w = (byte)( (high << (8 - bitOffset)) | (Byte.toUnsignedInt(low) >> bitOffset ));
      }
      else {
        w = low;
      }
      if ( getLogger().isTraceEnabled() ) getLogger().trace(
              "  bitOffset: " + bitOffset + "\n" +
              "  low: " + Long.toBinaryString(Byte.toUnsignedLong(low)) + "\n" +
              "  high:" + Long.toBinaryString(Byte.toUnsignedLong(high)) + "\n" +
              "  w:   " + Long.toBinaryString(Byte.toUnsignedLong(w)) + "\n" );

      byte dval = (byte) (w & destBitMask);
      // The stored bits are unsigned offsets from the minimum. For example, minimum -100 and bits
      // 5 give -95.
      long ival = this.minimum_ + Byte.toUnsignedLong(dval);
      if ( getLogger().isTraceEnabled() ) getLogger().trace("  Storing value=" + ival);

      if (this.isScaledInteger) {
        getBuffer().putScaledLong(ival, this.scale_, this.offset_);
      }
      else {
        getBuffer().putLong(ival);
      }

      bitOffset += bitsPerRecord;
      // Once the offset passes the word width, the next record starts in the following word. The
      // remainder carries over, and readLow makes the next iteration load or reuse that word.
      if (bitOffset >= 8) {
        bitOffset -= 8;
        readLow = true;
      }

      if ( getLogger().isTraceEnabled() ) getLogger().trace("  Processed " + (i + 1) + " records, wordPosition=" + s.getPosition() +
                                           " decoder:\n" + describe(4) );
    }
  }

  /**
   * Same scheme as decode8, with 16-bit words read by readShort.
   */
  private void decode16(com.luciad.io.TLcdDataInputStream s, final int firstBit, final int recordCount)
      throws IOException {
    int bitOffset = firstBit;
    short w;
    short low = 0;
    short high = 0;
    boolean readLow = true;
    boolean haveHigh = false;
    for (int i = 0; i < recordCount; i++) {
      boolean readHigh = (bitOffset + bitsPerRecord) > 16;
      if (readLow) {
        if (haveHigh) {
          low = high;
          high = 0;
          haveHigh = false;
        }
        else {
          low = s.readShort();
        }
        readLow = false;
      }
      if (readHigh) {
        high = s.readShort();
        haveHigh = true;
      }

      if (bitOffset > 0) {
        // The low word is widened as unsigned before shifting so its sign bit does not fill the
        // vacated high bits.
        w = (short)( (high << (16 - bitOffset)) | (Short.toUnsignedInt(low) >> bitOffset ));
      }
      else {
        w = low;
      }
      if ( getLogger().isTraceEnabled() ) getLogger().trace(
              "  bitOffset: " + bitOffset + "\n" +
              "  low: " + Long.toBinaryString(Short.toUnsignedLong(low)) + "\n" +
              "  high:" + Long.toBinaryString(Short.toUnsignedLong(high)) + "\n" +
              "  w:   " + Long.toBinaryString(Short.toUnsignedLong(w)) + "\n" );

      short dval = (short) (w & destBitMask);
      long ival = this.minimum_ + Short.toUnsignedLong(dval);
      if ( getLogger().isTraceEnabled() ) getLogger().trace("  Storing value=" + ival);

      if (this.isScaledInteger) {
        getBuffer().putScaledLong(ival, this.scale_, this.offset_);
      }
      else {
        getBuffer().putLong(ival);
      }

      bitOffset += bitsPerRecord;
      if (bitOffset >= 16) {
        bitOffset -= 16;
        readLow = true;
      }

      if ( getLogger().isTraceEnabled() ) getLogger().trace("  Processed " + (i + 1) + " records, wordPosition=" + s.getPosition() +
                                           " decoder:\n" + describe(4) );
    }
  }

  /**
   * Same scheme as decode8, with 32-bit words read by readInt.
   */
  private void decode32(com.luciad.io.TLcdDataInputStream s, final int firstBit, final int recordCount)
      throws IOException {
    int bitOffset = firstBit;
    int w;
    int low = 0;
    int high = 0;
    boolean readLow = true;
    boolean haveHigh = false;
    for (int i = 0; i < recordCount; i++) {
      boolean readHigh = (bitOffset + bitsPerRecord) > 32;
      if (readLow) {
        if (haveHigh) {
          low = high;
          high = 0;
          haveHigh = false;
        }
        else {
          low = s.readInt();
        }
        readLow = false;
      }
      if (readHigh) {
        high = s.readInt();
        haveHigh = true;
      }

      if (bitOffset > 0) {
        // The low word becomes an unsigned long before the shift. The cast to int keeps only the
        // 32 bits of the joined word.
        w = (int)( (high << (32 - bitOffset)) | (Integer.toUnsignedLong(low) >> bitOffset ));
      }
      else {
        w = low;
      }
      if ( getLogger().isTraceEnabled() ) getLogger().trace(
              "  bitOffset: " + bitOffset + "\n" +
              "  low: " + Long.toBinaryString(Integer.toUnsignedLong(low)) + "\n" +
              "  high:" + Long.toBinaryString(Integer.toUnsignedLong(high)) + "\n" +
              "  w:   " + Long.toBinaryString(Integer.toUnsignedLong(w)) + "\n" );

      int dval = (int)(w & destBitMask);
      long ival = this.minimum_ + Integer.toUnsignedLong(dval);
      if ( getLogger().isTraceEnabled() ) getLogger().trace("  Storing value=" + ival);

      if (this.isScaledInteger) {
        getBuffer().putScaledLong(ival, this.scale_, this.offset_);
      }
      else {
        getBuffer().putLong(ival);
      }

      bitOffset += bitsPerRecord;
      if (bitOffset >= 32) {
        bitOffset -= 32;
        readLow = true;
      }

      if ( getLogger().isTraceEnabled() ) getLogger().trace("  Processed " + (i + 1) + " records, wordPosition=" + s.getPosition() +
                                           " decoder:\n" + describe(4) );
    }
  }

  /**
   * Same scheme as decode8, with 64-bit words read by readLong. Here a value can fill the whole
   * word, which needs the unsigned handling below.
   */
  private void decode64(com.luciad.io.TLcdDataInputStream s, final int firstBit, final int recordCount)
      throws IOException {
    int bitOffset = firstBit;
    long w;
    long low = 0L;
    long high = 0L;
    boolean readLow = true;
    boolean haveHigh = false;
    for (int i = 0; i < recordCount; i++) {
      boolean readHigh = (bitOffset + bitsPerRecord) > 64;
      if (readLow) {
        if (haveHigh) {
          low = high;
          high = 0L;
          haveHigh = false;
        }
        else {
          low = s.readLong();
        }
        readLow = false;
      }
      if (readHigh) {
        high = s.readLong();
        haveHigh = true;
      }

      if (bitOffset > 0) {
        // An unsigned shift (>>>) keeps low's sign bit from spreading into the result.
        w = (high << (64 - bitOffset)) | (low >>> bitOffset );
      }
      else {
        w = low;
      }
      if ( getLogger().isTraceEnabled() ) getLogger().trace(
            "  bitOffset: " + bitOffset + "\n" +
            "  low: " + Long.toBinaryString(low) + "\n" +
            "  high:" + Long.toBinaryString(high) + "\n" +
            "  w:   " + Long.toBinaryString(w) + "\n" );

      long ival;
      long dval = (w & destBitMask);
      // A negative dval means the top bit is set, i.e. an unsigned value above Long.MAX_VALUE. The
      // sum is formed in BigInteger as an unsigned value plus the minimum, and its low 64 bits are
      // kept.
      if (dval < 0L) {
        ival = new BigInteger(Long.toUnsignedString(dval)).add(BigInteger.valueOf(this.minimum_)).longValue();
      }
      else {
        ival = this.minimum_ + dval;
      }
      if ( getLogger().isTraceEnabled() ) getLogger().trace("  Storing value=" + ival);

      if (this.isScaledInteger) {
        getBuffer().putScaledLong(ival, this.scale_, this.offset_);
      }
      else {
        getBuffer().putLong(ival);
      }

      bitOffset += bitsPerRecord;
      if (bitOffset >= 64) {
        bitOffset -= 64;
        readLow = true;
      }

      if ( getLogger().isTraceEnabled() ) getLogger().trace("  Processed " + (i + 1) + " records, wordPosition=" + s.getPosition() +
                                           " decoder:\n" + describe(4) );
    }
  }

  /**
   * Appends this decoder's settings after the base description, each line indented by indent
   * spaces.
   */
  @Override
  public String describe(final int indent) {
    final StringBuilder sb = new StringBuilder(200);
    // The builder first holds the indent string, then is emptied and reused for the output.
    for (int i=0; i<indent; ++i) sb.append(' ');
    final String prefix = sb.toString();
    sb.delete(0, sb.length());

    sb.append(super.describe(indent))
            .append(prefix).append("isScaledInteger:  ").append(this.isScaledInteger).append('\n')
            .append(prefix).append("minimum:          ").append(this.minimum_).append('\n')
            .append(prefix).append("maximum:          ").append(this.maximum_).append('\n')
            .append(prefix).append("scale:            ").append(this.scale_).append('\n')
            .append(prefix).append("offset:           ").append(this.offset_).append('\n')
            .append(prefix).append("bitsPerRecord:    ").append(this.bitsPerRecord).append('\n')
            .append(prefix).append("destBitMask:      ").append(Long.toBinaryString(this.destBitMask)).append(" = ")
            .append(Long.toHexString(this.destBitMask)).append('\n')
            ;

    return sb.toString();
  }
}
