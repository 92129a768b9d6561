/*
 * Holds one received chunk of data with its chunk id, byte offset and length, last-chunk flag, and
 * tile and component indices. All fields are set once in the constructor and only read afterwards.
 */
package com.luciad.internal.format.jpeg2000;

import java.nio.ByteBuffer;

/**
 * A chunk of data together with its position and tile and component indices.
 */
public class PendingData {

  private final int chunkId;
  private final long offset;
  private final long length;
  private final boolean lastChunk;
  private final int tileIndex;
  private final int componentIndex;
  /**
   * The buffer is kept and returned as given, so its position and contents stay shared with
   * whoever passed it in.
   */
  private final ByteBuffer data;

  public PendingData(int chunkId, long offset, long length, boolean lastChunk,
                     int tileIndex, int componentIndex,
                     ByteBuffer data) {
    this.length = length;
    this.chunkId = chunkId;
    this.offset = offset;
    this.lastChunk = lastChunk;
    this.tileIndex = tileIndex;
    this.componentIndex = componentIndex;
    this.data = data;
  }

  public int getChunkId() {
    return chunkId;
  }

  public long getOffset() {
    return offset;
  }

  public long getLength() {
    return length;
  }

  public boolean isLastChunk() {
    return lastChunk;
  }

  public int getTileIndex() {
    return tileIndex;
  }

  public int getComponentIndex() {
    return componentIndex;
  }

  public ByteBuffer getData() {
    return data;
  }
}
