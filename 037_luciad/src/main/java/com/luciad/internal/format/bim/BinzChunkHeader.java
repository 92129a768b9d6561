/*
 * Reads chunk headers from a com.luciad.io.e stream and checks their ids against expected tags.
 * Each header is two consecutive fpX values: the id, then the length.
 */
package com.luciad.internal.format.bim;

import java.io.EOFException;
import java.io.IOException;
import java.util.Optional;

public class BinzChunkHeader {

  private final long id;
  private final long length;

  private BinzChunkHeader(long pId, long pLength) {
    id = pId;
    length = pLength;
  }

  public long getId() {
    return id;
  }

  public long getLength() {
    return length;
  }


  /**
   * Throws IOException when the stream ends before a full header, and also when the id differs
   * from pExpectedId. A header returned from here therefore always has the expected id.
   */
  static BinzChunkHeader readExpectedChunk(com.luciad.io.e pInputStream, long pExpectedId) throws IOException {
    Optional<BinzChunkHeader> chunk = tryReadChunk(pInputStream);
    if (!chunk.isPresent()) {
      throw new IOException("Chunk could not be read");
    }
    BinzChunkHeader actual = chunk.get();
    BinzUtils.checkLongEquals(actual.getId(), pExpectedId, "chunk value");
    return actual;
  }

  static Optional<BinzChunkHeader> tryReadChunk(com.luciad.io.e pInputStream) throws IOException {
    try {
      long id = pInputStream.fpX();
      long len = pInputStream.fpX();
      return Optional.of(new BinzChunkHeader(id, len));
    } catch (EOFException e) {
      return Optional.empty();
    }
  }

  public boolean hasId(long pChunkId) {
    return this.getId() == pChunkId;
  }
}
