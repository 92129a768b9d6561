package com.luciad.internal.format.jpeg2000;

import java.nio.ByteBuffer;

/**
 * Contains the parsed details of a JPIP message.
 * This is the result of the reader for individual messages.
 */
class JpipMessage {

  /**
   * For EOR messages classId, codeStream, binId, offset and length are -1, and eorCode holds the
   * reason byte.
   */
  final int classId;
  final long codeStream;
  final long binId;
  final boolean auxiliary;
  final boolean endOfRecord;
  final int eorCode;
  final int messageOffset;
  final int messageLength;
  final ByteBuffer data;

  public JpipMessage(int classId, long codeStream, long binId, boolean auxiliary, boolean eor, int eorCode, int messageOffset, int messageLength, ByteBuffer data) {
    this.binId = binId;
    this.classId = classId;
    this.codeStream = codeStream;
    this.auxiliary = auxiliary;
    this.endOfRecord = eor;
    this.eorCode = eorCode;
    this.messageOffset = messageOffset;
    this.messageLength = messageLength;
    this.data = data;
  }
}
