/*
 * Immutable holder for one received data chunk: a class id, code-stream number, in-class id, final
 * flag, message offset and length, plus the payload buffer, all fixed at construction and exposed
 * through getters.
 */
package com.luciad.internal.format.raster.jpeg2000;

import java.nio.ByteBuffer;

public class CacheChunk {

  private final int classId;
  private final long codeStream;
  private final long inClassId;
  private final boolean finalFlag;
  private final int msgOffset;
  private final int msgLength;
  private final ByteBuffer data;

  public CacheChunk(int aClassId, long aCodeStream, long aInClassId, boolean aFinal, int aMsgOffset, int aMsgLength, ByteBuffer aData) {
    inClassId = aInClassId;
    classId = aClassId;
    codeStream = aCodeStream;
    finalFlag = aFinal;
    msgOffset = aMsgOffset;
    msgLength = aMsgLength;
    data = aData;
  }

  public int getClassId() {
    return classId;
  }

  public long getCodeStream() {
    return codeStream;
  }

  public long getInClassId() {
    return inClassId;
  }

  public boolean isFinal() {
    return finalFlag;
  }

  public int getOffset() {
    return msgOffset;
  }

  public int getLength() {
    return msgLength;
  }

  /**
   * Returns the very buffer given to the constructor, not a copy, so its position and limit are
   * shared with every other holder.
   */
  public ByteBuffer getData() {
    return data;
  }
}
