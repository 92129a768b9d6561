/*
 * Parses one fixed-size 65536-byte compressed-vector packet and gives access to the bytestreams it
 * carries. The constructor reads the header fields and the table of bytestream lengths and keeps
 * the whole buffer; the bytestream payloads follow that table back to back in order. checkPacket
 * validates the header through CvPacket and checks that the declared logical length covers the
 * header, the length table and the payloads, with at most 3 zero padding bytes after them. Callers
 * locate one bytestream by combining getByteStreamBuffer, which returns the shared packet array,
 * with getByteStreamBufferOffset and getByteStreamBufferLength. Those three accessors and describe
 * accept only packet type 1.
 */
package com.luciad.internal.format.e57.reader2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.stream.IntStream;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

class CompressedVectorPacket {

  private static final Logger logger = LoggerFactory.getLogger(CompressedVectorPacket.class);

  final private int packetType;
  final private int flags;
  /**
   * The stored length is one less than the real one, so a 16-bit field can express 1 to 65536
   * bytes.
   */
  final private int packetLogicalLengthMinus1;
  /**
   * Number of bytestreams, which is also the length of bytestreamLengths.
   */
  final private int bytestreamCount;

  final private int[] bytestreamLengths;

  /**
   * The whole packet buffer, stored as the array passed in; offsets from getByteStreamBufferOffset
   * index into it.
   */
  final private byte[] bytes;


  /**
   * Constructor.
   *
   * @param buffer the packet bytes, exactly {@link #getPacketSize()} long
   * @throws IOException Thrown if there is an issue in the buffer being parsed
   */
  public CompressedVectorPacket(byte[] buffer) throws IOException {
    // getPacketSize is 6 plus 65536 minus CvPacket's header size, so this check passes only when
    // that header size is 6; otherwise every construction fails.
    if (getPacketSize() != 65536) {
      throw new IllegalStateException("size=" + getPacketSize());
    }

    if (buffer.length != getPacketSize()) {
      throw new IllegalArgumentException("buffer.length=" + buffer.length);
    }

    // Fields are read in packet order: a type byte, a flags byte, a 16-bit length minus one, a
    // 16-bit bytestream count, then one 16-bit length per bytestream.
    try (TLcdDataInputStream in = new TLcdDataInputStream(new ByteArrayInputStream(buffer))) {
      packetType = in.readUnsignedByte();
      flags = in.readUnsignedByte();
      packetLogicalLengthMinus1 = in.readUnsignedShort();
      bytestreamCount = in.readUnsignedShort();

      bytestreamLengths = new int[bytestreamCount];

      for (int i = 0; i < bytestreamCount; i++) {
        bytestreamLengths[i] = in.readUnsignedShort();
      }

      this.bytes = buffer;
    }
  }

  public static int getPacketSize() {
    return 6 + (65536 - CvPacket.getHeaderSize());
  }

  public int getPacketType() {
    return packetType;
  }

  public int getPacketLogicalLengthMinus1() {
    return packetLogicalLengthMinus1;
  }

  public void checkPacket(int fileSectionId) throws IOException {
    new CvPacket(bytes).validate(fileSectionId);

    // Total payload size of all bytestreams, taken from the length table.
    int totalBytestreamLength = IntStream.of(bytestreamLengths).sum();
    int packetLength = packetLogicalLengthMinus1 + 1;
    int byteNeeded = CvPacket.getHeaderSize() + (bytestreamCount * 2) + totalBytestreamLength;
    logger.trace("needed=" + byteNeeded + " actual=" + packetLength);

    // Example with header size 6 and two bytestreams of 100 and 50 bytes: needed = 6 + 4 + 150 =
    // 160, so the logical length must be 160 to 163. A shorter length would cut off a payload, and
    // a longer one exceeds the 3 padding bytes allowed.
    if ((byteNeeded > packetLength) || ((byteNeeded + 3) < packetLength)) {
      throw new IOException("Bad CV Packet: needed=" + byteNeeded + " packetLength=" + packetLength);
    }

    // Any padding between the end of the last payload and the logical end must be zero.
    for (int i = byteNeeded; i < packetLength; i++) {
      if (bytes[i] != 0) {
        throw new IOException("Bad CV Packet: i=" + i);
      }
    }
  }

  public byte[] getByteStreamBuffer(int bytestreamNumber) throws IOException {
    logger.trace("getByteStreamBuffer called, bytestreamNumber=" + bytestreamNumber);
    // Only packet type 1 is treated as carrying bytestreams.
    if (packetType != 1) {
      throw new IOException("Bad CV packet: packetType=" + packetType);
    }

    if (bytestreamNumber >= bytestreamCount) {
      throw new IOException("bytestreamNumber=" + bytestreamNumber + " bytestreamCount=" + bytestreamCount);
    }

    // Payloads start after the header and the 2-byte-per-stream length table; the loop then adds
    // the lengths of all earlier streams.
    int totalPreceeding = CvPacket.getHeaderSize() + (bytestreamCount * 2);

    for (int i = 0; i < bytestreamNumber; i++) {
      totalPreceeding += bytestreamLengths[i];
    }

    int byteCount = bytestreamLengths[bytestreamNumber];
    // The requested payload must end within the logical packet length.
    if ((totalPreceeding + byteCount) > (packetLogicalLengthMinus1 + 1)) {
      throw new IOException(
          "bytestreamCount=" + bytestreamCount + " totalPreceeding=" + totalPreceeding + " byteCount=" +
              byteCount + " packetLogicalLengthMinus1=" + packetLogicalLengthMinus1);
    }

    // Returns the whole packet array, not a slice; getByteStreamBufferOffset and
    // getByteStreamBufferLength give the bytestream's position inside it.
    return bytes;
  }

  public int getByteStreamBufferOffset(int bytestreamNumber) throws IOException {
    logger.trace("getByteStreamBufferOffset called, bytestreamNumber=" + bytestreamNumber + "\n");

    if (packetType != 1) {
      throw new IOException("Bad CV packet: packetType=" + packetType);
    }

    if (bytestreamNumber >= bytestreamCount) {
      throw new IllegalStateException(
          "bytestreamNumber=" + bytestreamNumber + " bytestreamCount=" + bytestreamCount);
    }

    // Same offset computation as getByteStreamBuffer: with header size 6 and lengths 100 and 50,
    // stream 1 starts at 6 + 4 + 100 = 110.
    int totalPreceeding = CvPacket.getHeaderSize() + (bytestreamCount * 2);

    for (int i = 0; i < bytestreamNumber; i++) {
      totalPreceeding += bytestreamLengths[i];
    }

    int byteCount = bytestreamLengths[bytestreamNumber];
    if ((totalPreceeding + byteCount) > (packetLogicalLengthMinus1 + 1)) {
      throw new IOException(
          "bytestreamCount=" + bytestreamCount + " totalPreceeding=" + totalPreceeding + " byteCount=" +
              byteCount + " packetLogicalLengthMinus1=" + packetLogicalLengthMinus1);
    }

    return totalPreceeding;
  }

  public int getByteStreamBufferLength(int bytestreamNumber) throws IOException {
    logger.trace("getByteStreamBufferLength called, bytestreamNumber=" + bytestreamNumber + "\n");
    if (packetType != 1) {
      throw new IOException("Bad CV packet: packetType=" + packetType);
    }

    if (bytestreamNumber >= bytestreamCount) {
      throw new IllegalStateException(
          "bytestreamNumber=" + bytestreamNumber + " bytestreamCount=" + bytestreamCount);
    }

    // Comes straight from the length table, with no check against the logical packet length.
    return bytestreamLengths[bytestreamNumber];
  }

  public String describe(int tab) {
    if (packetType != 1) {
      throw new IllegalStateException("packetType=" + packetType);
    }

    // The builder first produces an indentation string of tab spaces, and is then cleared and
    // reused for the output.
    StringBuilder builder = new StringBuilder(tab);

    for (int i = 0; i < tab; i++) {
      builder.append(' ');
    }

    String tabStr = builder.toString();

    builder.delete(0, builder.length());

    try (TLcdDataInputStream in = new TLcdDataInputStream(new ByteArrayInputStream(bytes))) {
      builder.append(new CvPacket(bytes).describe(tab));
      // Skips the header and the length table so that the stream is positioned at the first
      // payload.
      in.skipBytes(CvPacket.getHeaderSize() + (bytestreamCount * 2));

      int byteOffset = CvPacket.getHeaderSize() + (bytestreamCount * 2);

      for (int b = 0; b < bytestreamCount; b++) {
          //@formatter:off
          builder.append(tabStr).append("bytestream[").append(b).append("]:").append('\n')
                 .append(tabStr).append("    length: ").append(bytestreamLengths[b]).append('\n');
          //@formatter:on

        int leftOver = bytestreamLengths[b];
        // At most 10 bytes of each payload are printed; leftOver counts the unprinted rest, which
        // is skipped so the next bytestream is read from its own start.
        int ui = 0;
        // print at most the first 10 bytes of each bytestream
        for (; (ui < bytestreamLengths[b]) && (ui < 10); ui++) {
          builder.append(tabStr).append("    byte[").append(ui).append("]=").append(in.readByte()).append('\n');

          leftOver--;
        }

        if (ui < bytestreamLengths[b]) {
          builder.append(tabStr).append("    ").append(bytestreamLengths[b] - ui).append(" more unprinted...")
              .append('\n');
        }

        in.skipBytes(leftOver);

        byteOffset += bytestreamLengths[b];

        // Running end offset of the payloads; a total past 65536 means the lengths overrun the
        // packet.
        if (byteOffset > 65536) {
          throw new IllegalStateException("size=" + byteOffset);
        }
      }
    } catch (IOException e) {
      // Read errors from the in-memory stream are rethrown unchecked, so describe declares no
      // IOException.
      throw new IllegalStateException(e);
    }

    return builder.toString();
  }
}
