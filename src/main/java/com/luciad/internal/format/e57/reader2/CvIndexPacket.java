/*
 * Decodes the 16-byte header of a CV index packet from a buffer of exactly 32784 bytes and keeps
 * the whole buffer, so entry fields are read on demand from their fixed positions. validate then
 * checks the header ranges, the reserved and padding bytes, and the order and bounds of every
 * entry. describe renders the header and up to ten entries as indented text. describe does not
 * depend on validate, but nothing checks the decoded values until validate is called.
 */
package com.luciad.internal.format.e57.reader2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class CvIndexPacket {

  private static final int HEADER_LENGTH = 16;
  /**
   * With 16 bytes per entry, this cap fixes the buffer at 16 + 16 * 2048 = 32784 bytes.
   */
  private static final int MAX_ENTRY_COUNT = 2048;

  private int packetType;
  private int packetFlags;
  /**
   * Kept as read; validate adds 1 to get the length in bytes, so the 16-bit field can express
   * lengths up to 65536.
   */
  private int packetLogicalLengthMinus1;
  private int entryCount;
  private int indexLevel;
  private byte[] reserved;
  /**
   * Holds the full packet, header included, so the entry offsets computed in readLongField start
   * counting from the packet start.
   */
  private byte[] data;


  public CvIndexPacket(byte[] buffer) throws IOException {
    // Guards that the hardcoded getSize still matches the two constants; if only one side changes,
    // every construction fails here.
    if (getSize() != HEADER_LENGTH + 16 * MAX_ENTRY_COUNT) {
      throw new IllegalStateException("size=" + getSize());
    } else if (buffer.length != getSize()) {
      throw new IllegalArgumentException("buffer.length=" + buffer.length);
    }

    // Decode data from bytes.
    try (com.luciad.io.TLcdDataInputStream in = new com.luciad.io.TLcdDataInputStream(new ByteArrayInputStream(buffer))) {
      // The header fields take 1 + 1 + 2 + 2 + 1 + 9 = 16 bytes, which equals HEADER_LENGTH.
      packetType = in.readUnsignedByte();
      packetFlags = in.readUnsignedByte();
      packetLogicalLengthMinus1 = in.readUnsignedShort();
      entryCount = in.readUnsignedShort();
      indexLevel = in.readUnsignedByte();
      reserved = new byte[9];
      in.readFully(reserved);

      // Keeps the caller's array itself, so later changes to it alter what validate and describe
      // read.
      this.data = buffer;
    }

  }

  private static int getSize() {
    return 32784; //(HEADER_LENGTH + 16 * MAX_ENTRY_COUNT)
  }

  /**
   * Passing zeros turns off the buffer-length, record-count and file-size bounds, leaving only the
   * structural checks.
   */
  public void validate(int bufferLength) throws IOException {
    validate(bufferLength, 0, 0);
  }

  public void validate(int bufferLength, long totalRecordCount, long fileSize) throws IOException {
    {
      if (packetType != 0) {
        throw new IOException("Bad CV packet: packetType=" + packetType);
      }
    }
    // For example, a stored value of 32783 gives a packet length of 32784, the smallest value
    // accepted below.
    int packetLength = packetLogicalLengthMinus1 + 1;
    if (packetLength < getSize()) {
      throw new IOException("Bad CV packet: packetLength=" + packetLength);
    } else if (packetLength % 4 != 0) {
      throw new IOException("Bad CV packet: packetLength=" + packetLength);
    } else if (entryCount == 0) {
      throw new IOException("Bad CV packet: entryCount=" + entryCount);
    } else if (entryCount > MAX_ENTRY_COUNT) {
      throw new IOException("Bad CV packet: entryCount=" + entryCount);
    } else if (indexLevel > 5) {
      throw new IOException("Bad CV packet: indexLevel=" + indexLevel);
    } else if (indexLevel > 0 && entryCount < 2) {
      throw new IOException("Bad CV packet: indexLevel=" + indexLevel + " entryCount=" + entryCount);
    }
    for (int i = 0; i < reserved.length; i++) {
        if (reserved[i] != 0) {
          throw new IOException("Bad CV packet: i=" + i);
        }
      }
    // A bufferLength of zero or less skips this bound.
    if (bufferLength > 0 && packetLength > bufferLength) {
      throw new IOException("Bad CV packet: packetLength=" + packetLength + " bufferLength=" + bufferLength);
    }
    // Each entry is two 8-byte fields; for example, 3 entries give 16 + 48 = 64 bytes.
    int neededLength = HEADER_LENGTH + 8 * 2 * entryCount;
    if (packetLength < neededLength) {
      throw new IOException("Bad CV packet: packetLength=" + packetLength + " neededLength=" + neededLength);
    }
    // Every byte after the last entry, up to the packet length, must be zero.
    for(int i = neededLength; i < packetLength; i++) {
      if(data[i] != 0) {
        throw new IOException("Bad CV packet: i=" + i);
      }
    }
    // Record numbers and physical offsets must both rise strictly from entry to entry; the total
    // and file-size bounds apply only when their argument is above zero.
    for(int i = 0; i < entryCount; i++) {
      if(totalRecordCount > 0 && getChunkRecordNumber(i) >= totalRecordCount) {
        throw new IOException("Bad CV packet: i=" + i + " chunkRecordNumber=" + getChunkRecordNumber(i) + " totalRecordCount=" + totalRecordCount);
      }
      if(i > 0 && getChunkRecordNumber(i-1) >= getChunkRecordNumber(i)) {
        throw new IOException("Bad CV packet: i=" + i + " prevChunkRecordNumber=" + getChunkRecordNumber(i-1) + " currentChunkRecordNumber=" + getChunkRecordNumber(i));
      }
      if(fileSize > 0 && getChunkPhysicalOffset(i) >= fileSize) {
        throw new IOException("Bad CV packet: i=" + i + " chunkPhysicalOffset=" + getChunkPhysicalOffset(i) + " fileSize=" + fileSize);
      }
      if(i > 0 && getChunkPhysicalOffset(i-1) >= getChunkPhysicalOffset(i)) {
        throw new IOException("Bad CV packet: i=" + i + " prevChunkPhysicalOffset=" + getChunkPhysicalOffset(i-1) + " currentChunkPhysicalOffset=" + getChunkPhysicalOffset(i));
      }
    }
  }

  private long getChunkRecordNumber(int i) {
    return readLongField(i, 0);
  }

  private long getChunkPhysicalOffset(int i) {
    return readLongField(i, 1);
  }

  /**
   * For example, entry 2's physical offset (record 1) starts at byte 16 + 32 + 8 = 56.
   */
  private long readLongField(int i, int record) {
    // Big-endian 64-bit value; each entry holds two such fields (record number, physical offset)
    int offset = HEADER_LENGTH + 16 * i + 8 * record;
    return
        (data[offset    ] & 0xffL) << 56 |
            (data[offset + 1] & 0xffL) << 48 |
            (data[offset + 2] & 0xffL) << 40 |
            (data[offset + 3] & 0xffL) << 32 |
            (data[offset + 4] & 0xffL) << 24 |
            (data[offset + 5] & 0xffL) << 16 |
            (data[offset + 6] & 0xffL) << 8  |
            (data[offset + 7] & 0xffL) << 0;
  }

  public String describe(int indent) {
    //Initiate indent stringbuilder
    StringBuilder sb = new StringBuilder(indent);
    for(int i = 0; i < indent; i++) {
      sb.append(' ');
    }
    String indentSpacing = sb.toString();
    sb.delete(0, sb.length());

    //Append header data
    sb.append(indentSpacing).append("packetType:                ").append(this.packetType).append('\n');
    sb.append(indentSpacing).append("packetFlags:               ").append(this.packetFlags).append('\n');
    sb.append(indentSpacing).append("packetLogicalLengthMinus1: ").append(this.packetLogicalLengthMinus1).append('\n');
    sb.append(indentSpacing).append("entryCount:                ").append(this.entryCount).append('\n');
    sb.append(indentSpacing).append("indexLevel:                ").append(this.indexLevel).append('\n');

    //Append entry data of first 10 entries
    int i;
    // Prints at most ten entries; with 25 entries, entries 0 to 9 are shown and the line after the
    // loop reports the other 15.
    for(i = 0; i < this.entryCount && i < 10; i++) {
      sb.append(indentSpacing).append("entry[").append(i).append("]:\n");
      sb.append(indentSpacing).append("    chunkRecordNumber:    ").append(getChunkRecordNumber(i)).append('\n');
      sb.append(indentSpacing).append("    chunkPhysicalOffset:  ").append(getChunkPhysicalOffset(i)).append('\n');
    }
    if(i < this.entryCount) {
      sb.append(indentSpacing).append(this.entryCount - i).append("more entries unprinted...\n");
    }

    return sb.toString();
  }

}
