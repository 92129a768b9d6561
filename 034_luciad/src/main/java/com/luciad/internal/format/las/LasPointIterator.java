package com.luciad.internal.format.las;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.io.EndianDataInputStream;
import com.luciad.util.Filter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;

/**
 * Reads ahead in hasNext(). Every returned LasPoint is the same instance, overwritten by the next
 * read, so callers that keep points must copy them.
 */
public abstract class LasPointIterator implements Iterator {
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdLASModelDecoder.class);
  // bit masks for LAS data
  private static final byte RETURN_NUMBER_MASK = 0x07;
  private static final byte RETURN_COUNT_MASK = 0x38;
  /**
   * Second flag byte: the low 5 bits hold the classification and the high 3 bits the
   * classification flags.
   */
  protected static final byte CLASSIFICATION_MASK = 0x1F;
  protected static final byte SCAN_FLAGS_MASK = (byte) 0xE0;
  private static final byte SCAN_DIRECTION_MASK = 0x40;
  private static final byte EDGE_MASK = (byte) 0x80;

  private final TLcdDataType dataType;
  private final LasHeader header;
  private final Filter<ILcdDataObject> filter;

  private final long maxPoints;
  /**
   * Start inverted so that the first color read replaces both bounds.
   */
  private int minColor = Short.MAX_VALUE;
  private int maxColor = Short.MIN_VALUE;
  private final boolean includeColor;
  private final boolean includeGpsTime;

  private LasPoint currentPoint;

  private long readCount = 0;
  /**
   * Fractional skip carried over between points when subsampling.
   */
  private double fraction = 0;

  private boolean advanceNeeded = true;
  private long matchedCount = 0;
  private final long totalPoints;

  public LasPointIterator(TLcdDataType type, LasHeader aHeader, long maxPoints, Filter<ILcdDataObject> filter, boolean includeColor, boolean includeGpsTime) {
    this.dataType = type;
    this.header = aHeader;
    this.maxPoints = maxPoints;
    this.includeColor = includeColor;
    this.includeGpsTime = includeGpsTime;
    this.filter = filter;

    this.currentPoint = new LasPoint(type, header.getPointFormat(), aHeader.getOffsetX(),
                                     aHeader.getOffsetY(), aHeader.getOffsetZ(), aHeader.getScaleX(), aHeader.getScaleY(), aHeader.getScaleZ());

    totalPoints = header.getNumberOfPointRecords();
  }

  protected TLcdDataType getDataType() {
    return dataType;
  }

  protected LasHeader getHeader() {
    return header;
  }

  protected Filter<ILcdDataObject> getFilter() {
    return filter;
  }

  public boolean isIncludeColor() {
    return includeColor;
  }

  /**
   * Checks whether the color range makes sense. Some files erroneously contain big-endian color data while they should theoretically contain
   * little-endian data. This check checks whether the expected little-endian color data may contain big-endian color values.
   *
   * @return <code>true</code> if the color range is valid when interpreting color data as little-endian.
   */
  public boolean hasValidColorRange() {
    if (!getHeader().getPointFormat().getFormat().hasColor()) {
      return true;
    }
    // No points read yet, so there is no evidence either way.
    if (readCount == 0) {
      return true;
    }

    // A single distinct color value gives no range to judge, so it is accepted.
    if (minColor >= maxColor) {
      LOGGER.warn("The LAS file has color information, but the actual colors are all the same.");
      return true;
    }

    // Every channel fits in the low byte. For example, a value of 65280 stored big-endian reads
    // back little-endian as 255.
    if (maxColor <= 0xff) {
      LOGGER.warn("The color range of the LAS file (" + minColor + ", " + maxColor +
                  ") indicates that the color is stored as big-endian instead of little-endian.");
      return false;
    }

    return true;
  }

  public boolean isIncludeGpsTime() {
    return includeGpsTime;
  }

  /**
   * True only after at least one colored point was read and every channel of every point read so
   * far was 0.
   */
  public boolean hasOnlyZeroColors() {
    return minColor == 0 && maxColor == 0;
  }

  @Override
  public boolean hasNext() {
    // Only the first hasNext() after a nextPoint() reads, so repeated hasNext() calls do not
    // advance.
    if (advanceNeeded) {
      advanceNeeded = false;
      try {
        // Stops at the end of the point records or once maxPoints points have passed the filter.
        while (readCount < totalPoints && matchedCount < maxPoints) {
          readPoint(currentPoint);
          // The color range covers every point read, including points the filter rejects, but not
          // skipped points.
          if (header.getPointFormat().getFormat().hasColor()) {
            minColor = Math.min(minColor, currentPoint.red);
            minColor = Math.min(minColor, currentPoint.green);
            minColor = Math.min(minColor, currentPoint.blue);
            maxColor = Math.max(maxColor, currentPoint.red);
            maxColor = Math.max(maxColor, currentPoint.green);
            maxColor = Math.max(maxColor, currentPoint.blue);
          }

          // When subsampling, after each point the integral part of (totalPoints / maxPoints + fraction - 1) points is skipped,
          // and the fractional part is carried over to the next point.

          // count the point that was just read before we adjust the read count
          readCount++;

          // adjust the read count
          if (maxPoints < totalPoints) {
            // add the fraction and the read 1 we already read
            double fractionSum = totalPoints / ((double) maxPoints) + fraction - 1;
            // the new fraction is the fractional part of the fraction sum
            fraction = fractionSum - Math.floor(fractionSum);
            // skip the integral part of the fraction sum or as much as there is left to skip
            long toSkip = Math.min((long) Math.floor(fractionSum), totalPoints - readCount);
            // update the read counter and skip
            readCount += toSkip;
            // toSkip can be 0, when the ratio is below 2 or no points remain, so subclasses must
            // accept a zero count.
            skipPoints(toSkip);
          }

          // if the filter is null or the point is accepted by the filter
          if (filter == null || filter.accept(currentPoint)) {
            matchedCount++;
            return true;
          }
        }
        // Marks the iterator as exhausted, so later hasNext() calls return false without reading.
        currentPoint = null;
      } catch (IOException e) {
        // Iterator.hasNext cannot throw checked exceptions, so read failures surface unchecked.
        throw new IllegalStateException(e);
      }
    }
    return currentPoint != null;
  }

  public LasPoint nextPoint() {
    if (!hasNext()) {
      throw new IllegalStateException("You should call hasNext() before calling next()");
    }
    // The following hasNext() reads into, and overwrites, the point just returned.
    advanceNeeded = true;
    return currentPoint;
  }

  protected abstract void readPoint(LasPoint aPoint) throws IOException;

  protected abstract void skipPoints(long aCount) throws IOException;

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * A negative value is taken as an unsigned 64-bit value above Long.MAX_VALUE.
   */
  static long checkNonNegative(long value) throws IOException {
    if (value < 0) {
      throw new IOException("Value exceeds " + Long.MAX_VALUE + " : " + value);
    }
    return value;
  }

  /**
   * Copies fields in the order readHeader consumes them: 4+4+4+2+1+1+1+1+2 = 20 bytes, so aBytes
   * needs at least 20.
   */
  public static void copyHeaderBytes(EndianDataInputStream aStream, byte[] aBytes) throws IOException {
    ByteBuffer buffer = ByteBuffer.wrap(aBytes);
    buffer.putInt(aStream.readRawInt());
    buffer.putInt(aStream.readRawInt());
    buffer.putInt(aStream.readRawInt());
    buffer.putShort(aStream.readShort());
    buffer.put(aStream.readByte());
    buffer.put(aStream.readByte());
    buffer.put(aStream.readByte());
    buffer.put(aStream.readByte());
    // Casting to short keeps all 16 bits of the unsigned value.
    buffer.putShort((short) aStream.readUnsignedShort());
  }

  public static void parseHeaderBytes(byte[] aBytes, LasPoint aPoint, boolean aHasSwapEndianToLittle) throws IOException {
    try (ByteArrayInputStream in = new ByteArrayInputStream(aBytes);
         EndianDataInputStream data = new EndianDataInputStream(in)) {
      readHeader(data, aPoint, aHasSwapEndianToLittle);
    }
  }

  public static void readHeader(EndianDataInputStream aStream, LasPoint aPoint, boolean aLittleEndian) throws IOException {
    // Only these fields follow the flag. The stream is always left little-endian afterwards,
    // whatever flag was passed.
    aStream.setLittleEndian(aLittleEndian);
    aPoint.rawX = aStream.readInt();
    aPoint.rawY = aStream.readInt();
    aPoint.rawZ = aStream.readInt();
    aPoint.intensity = aStream.readUnsignedShort();

    byte flags = aStream.readByte();
    aPoint.returnNumber = (byte) (flags & RETURN_NUMBER_MASK);
    // The shift by 3 yields a count in the range 0 to 7.
    aPoint.numberOfReturns = (byte) ((flags & RETURN_COUNT_MASK) >> 3);
    aPoint.scanDirection = (flags & SCAN_DIRECTION_MASK) != 0;
    aPoint.edgeOfFlightLine = (flags & EDGE_MASK) != 0;

    byte flags2 = aStream.readByte();
    aPoint.classification = (byte) (flags2 & CLASSIFICATION_MASK);
    aPoint.classificationFlags = (byte) ((flags2 & SCAN_FLAGS_MASK & 0xFF) >> 5);
    aPoint.scanAngleRank = aStream.readByte();
    aPoint.userData = aStream.readByte();
    aPoint.pointSourceId = aStream.readUnsignedShort();

    aStream.setLittleEndian(true);
  }

  /**
   * 1+8+4+4*4 = 29 bytes, which matches LasPointFormat.getWaveformSize().
   */
  public static void copyExtendedBytes(EndianDataInputStream aStream, byte[] aBytes) throws IOException {
    ByteBuffer buffer = ByteBuffer.wrap(aBytes);
    buffer.put((byte) aStream.readUnsignedByte());
    buffer.putLong(aStream.readRawLong());
    buffer.putInt(aStream.readRawInt());
    buffer.putFloat(aStream.readRawFloat());
    buffer.putFloat(aStream.readRawFloat());
    buffer.putFloat(aStream.readRawFloat());
    buffer.putFloat(aStream.readRawFloat());
  }

  public static void parseExtendedBytes(byte[] aBytes, LasPoint aPoint, boolean aHasSwapEndianToLittle) throws IOException {
    try (ByteArrayInputStream in = new ByteArrayInputStream(aBytes);
         EndianDataInputStream data = new EndianDataInputStream(in)) {
      readExtended(data, aPoint, aHasSwapEndianToLittle);
    }
  }

  public static void readExtended(EndianDataInputStream aStream, LasPoint aPoint, boolean aLittleEndian) throws IOException {
    aStream.setLittleEndian(aLittleEndian);

    aPoint.wavepacketDescriptorIndex = (short) aStream.readUnsignedByte();
    aPoint.wavepacketOffset = aStream.readLong();
    aPoint.wavepacketSize = aStream.readInt();
    aPoint.returnPointWaveformLocation = aStream.readFloat();
    aPoint.xt = aStream.readFloat();
    aPoint.yt = aStream.readFloat();
    aPoint.zt = aStream.readFloat();

    aStream.setLittleEndian(true);
  }

  /**
   * Copies three 16-bit channels, 6 bytes in total, which matches LasPointFormat.getColorSize().
   * The stream is reset to little-endian afterwards.
   */
  public static void copyColorBytes(EndianDataInputStream aStream, byte[] aBytes, boolean aHasSwapEndianToLittle) throws IOException {
    ByteBuffer buffer = ByteBuffer.wrap(aBytes);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    aStream.setLittleEndian(aHasSwapEndianToLittle);

    buffer.putChar(aStream.readChar());
    buffer.putChar(aStream.readChar());
    buffer.putChar(aStream.readChar());

    aStream.setLittleEndian(true);
  }

  public static void parseColorBytes(byte[] aBytes, LasPoint aPoint, boolean aHasSwapEndianToLittle) throws IOException {
    try (ByteArrayInputStream in = new ByteArrayInputStream(aBytes);
         EndianDataInputStream data = new EndianDataInputStream(in)) {
      readColor(data, aPoint, aHasSwapEndianToLittle);
    }
  }

  public static void readColor(EndianDataInputStream aStream, LasPoint aPoint, boolean aLittleEndian) throws IOException {
    aStream.setLittleEndian(aLittleEndian);
    // Each channel is unsigned, in the range 0 to 65535.
    aPoint.red = aStream.readUnsignedShort();
    aPoint.green = aStream.readUnsignedShort();
    aPoint.blue = aStream.readUnsignedShort();
    aStream.setLittleEndian(true);
  }

  @Override
  public Object next() {
    return nextPoint();
  }

  /**
   * Inspects the first two bytes of the char data.
   *
   * @param bytes the first two bytes of char data
   * @return null if both bytes are zero, true if both bytes are non-zero, false otherwise
   */
  static Boolean parseFlag(byte[] bytes) {
    // Masking a sign-extended byte with 0xFFFF is zero only when the byte is zero, so negative
    // bytes count as non-zero. The array needs at least 2 bytes.
    if ((bytes[0] & 0xFFFF) == 0 && (bytes[1] & 0xFFFF) == 0) {
      return null;
    }
    return (bytes[0] & 0xFFFF) != 0 && (bytes[1] & 0xFFFF) != 0;
  }

  /**
   * Clears one byte of each of the three 2-byte values in the array: the bytes at index 1, 3 and 5 if the flag is set,
   * the bytes at index 0, 2 and 4 otherwise.
   *
   * @param bytes a byte array holding three 2-byte values
   * @return the same array with the selected bytes set to zero
   */
  static byte[] clearFlagBits(byte[] bytes, boolean flag) {
    // The array needs at least 6 bytes. Example: {1,2,3,4,5,6} with flag true becomes
    // {1,0,3,0,5,0}.
    int i = 0;
    if (flag)
      i = 1;
    bytes[i] = 0;
    bytes[i + 2] = 0;
    bytes[i + 4] = 0;
    return bytes;
  }
}
