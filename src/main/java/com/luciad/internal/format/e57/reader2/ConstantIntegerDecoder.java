package com.luciad.internal.format.e57.reader2;

import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

/**
 * Decoder for which each record has the same value. Therefore, the input bytes are not used.
 */
class ConstantIntegerDecoder extends ValueDecoder {

  private static final Logger logger = LoggerFactory.getLogger(ConstantIntegerDecoder.class);

  /**
   * Counts records written, not bytes. getLogicalOffset reports this value.
   */
  private long currentRecordIndex;
  private final long maxRecordCount;
  private final SourceBuffer destBuffer;

  private final boolean isScaledInteger;
  private final long minimum;
  private final double scale;
  private final double offset;


  /**
   * Constructor.
   *
   * @param isScaledInteger   true if the constant value is written with scale and offset
   * @param bytestreamNumber  number of the bytestream this decoder belongs to
   * @param destBuffer        buffer where to place decoded data
   * @param minimum           constant output value
   * @param scale             scale applied to the value if it is a scaled integer
   * @param offset            offset applied to the value if it is a scaled integer
   * @param maxRecordCount    number of records to output. Once the maximum number of records are output,
   *                          no more data will be written.
   */
  public ConstantIntegerDecoder(boolean isScaledInteger, int bytestreamNumber, SourceBuffer destBuffer, long minimum,
      double scale, double offset, long maxRecordCount) {
    super(bytestreamNumber);
    this.destBuffer = destBuffer;
    this.currentRecordIndex = 0;
    this.maxRecordCount = maxRecordCount;
    this.isScaledInteger = isScaledInteger;
    this.minimum = minimum;
    this.scale = scale;
    this.offset = offset;
  }

  /**
   * The logical position is measured in records.
   */
  @Override
  public long getLogicalOffset() {
    return currentRecordIndex;
  }

  /**
   * Writes the constant value for as many records as fit in the output buffer, up to the remaining record count.
   *
   * @return the number of records written
   */
  @Override
  public int decodeBytes(byte[] src, int offset, int okByteCount) {
    logger.trace("ConstantIntegerDecoder::inputprocess() called, source=" + src + " offset=" + offset +
        " availableByteCount=" + okByteCount);

    // Free slots in the destination buffer. Despite the variable name, this count and the return
    // value are records, one put per record. The input bytes in src are never read.
    int writeByteCount = destBuffer.getCapacity() - destBuffer.getNextIndex();
    long leftoverRecords = maxRecordCount - currentRecordIndex;
    // Caps the count at the records still owed. Example: 60 free slots with maxRecordCount 1000
    // and currentRecordIndex 980 writes 20. The cast is exact because the value is below an int
    // here.
    writeByteCount =
        (writeByteCount > leftoverRecords) ? (int) leftoverRecords : writeByteCount;

    // The parameter offset shadows the field, so the scaled-integer offset must be read as
    // this.offset.
    if (isScaledInteger) {
      for (int i = 0; i < writeByteCount; i++) {
        destBuffer.putScaledLong(minimum, scale, this.offset);
      }
    } else {
      for (int i = 0; i < writeByteCount; i++) {
        destBuffer.putLong(minimum);
      }
    }

    // Once maxRecordCount is reached, later calls write nothing and return 0.
    currentRecordIndex += writeByteCount;

    return writeByteCount;
  }

  @Override
  public String describe(int tab) {
    StringBuilder builder = new StringBuilder(tab);

    for (int i = 0; i < tab; i++) {
      builder.append(' ');
    }

    String tabStr = builder.toString();

    builder.delete(0, builder.length());

    //@formatter:off
    builder.append(tabStr).append("bytestreamNumber:   ").append(getBytestreamNumber()).append('\n')
           .append(tabStr).append("currentRecordIndex: ").append(currentRecordIndex).append('\n')
           .append(tabStr).append("maxRecordCount:     ").append(maxRecordCount).append('\n')
           .append(tabStr).append("isScaledInteger:    ").append(isScaledInteger).append('\n')
           .append(tabStr).append("minimum:            ").append(minimum).append('\n')
           .append(tabStr).append("scale:              ").append(scale).append('\n')
           .append(tabStr).append("offset:             ").append(offset).append('\n')
           .append(tabStr).append("destBuffer:\n").append(destBuffer.describe(tab + 4));

    //@formatter:on
    return builder.toString();
  }
}
