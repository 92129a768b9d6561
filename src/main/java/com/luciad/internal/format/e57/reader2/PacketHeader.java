package com.luciad.internal.format.e57.reader2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.luciad.io.TLcdDataInputStream;

/** Each packet in a compressed vector begins with a header that defines the length of the packet and the type. */
class PacketHeader {

  /**
   * Header layout, 4 bytes in total: a type byte, a reserved byte, and a 16-bit length minus 1.
   */
  private int packetType;
  private int reserved;
  private int packetLogicalLengthMinus1;     // When read it is given minus 1, when written it is given with the value already subtracted by 1.


  /**
   * Constructor that collects the information about the PacketHeader from the sequential stream.
   *
   * @param buffer  A buffer containing the packet header
   */
  public PacketHeader(byte[] buffer) throws IOException {

    // Shorter buffers are rejected before reading; extra bytes after the header are ignored.
    if (buffer.length < headerLength())
      throw new IllegalArgumentException("buffer.length=" + buffer.length);

    try (TLcdDataInputStream reader = new TLcdDataInputStream(new ByteArrayInputStream(buffer))) {
      packetType = reader.readUnsignedByte();
      reserved = reader.readByte();                 // not used
      // Stored minus 1, so the 16 bits cover lengths 1 to 65536. For example, a stored 1023 means
      // 1024 bytes.
      packetLogicalLengthMinus1 = reader.readUnsignedShort();
    }
  }


  /**
   * The logical length of a packet header.
   *
   * @return length of packet header
   */
  public static int headerLength() {
    return 4;
  }


  /**
   * Sanity check all the elements of this packet header, to catch a misaligned packet.
   *
   * @param availablePacketLogicalLength  checks that packet doesn't overrun the available packet, set to -1 to skip test.
   * @throws IOException if the header is not valid
   */
  public void validate(int availablePacketLogicalLength) throws IOException {

    // Reserved is not checked.

    // packetType must be 2
    if (packetType != 2)
      throw new IOException("Bad CV packet: packetType=" + packetType);

    // packetLength must be a multiple of 4 and not larger than bufferLen
    int packetLogicalLength = packetLogicalLengthMinus1 + 1;      // 2-byte value provides values from 1-65536; add 1 (when written) to support the case where packet is 65536 bytes.

    // The length includes the header itself, so anything under 4 bytes cannot be valid.
    if (packetLogicalLength < headerLength())
      throw new IOException("Bad CV packet: packetLength=" + packetLogicalLength);

    // For example, a length of 1022 fails this check and 1024 passes.
    if ((packetLogicalLength % 4) != 0)
      throw new IOException("Bad CV packet: packetLength=" + packetLogicalLength);

    // Any non-positive available length, not only -1, skips this check.
    if ((availablePacketLogicalLength > 0) && (packetLogicalLength > availablePacketLogicalLength))
      throw new IOException("Bad CV packet: packetLength=" + packetLogicalLength + " bufferLength=" + availablePacketLogicalLength);
  }


  public int getPacketType() {
    return packetType;
  }


  public int getPacketLogicalLengthMinus1() {
    return packetLogicalLengthMinus1;
  }


  /**
   * Provide information to aid in debugging.
   *
   * @param indent  Indentation amount, in spaces
   * @return String containing dump
   */
  public String dump(int indent) {

    StringBuilder sb = new StringBuilder(indent);
    for (int i = 0; i < indent; i++)
      sb.append(' ');

    String s = sb.toString();
    sb.delete(0, sb.length());

    sb.append(s).append("packetType:                ").append(packetType).append('\n');
    sb.append(s).append("packetLogicalLengthMinus1: ").append(packetLogicalLengthMinus1).append('\n');

    return sb.toString();
  }

}
