/*
 * Adapts a JAI SeekableStream to the javax.imageio input-stream API. Reads, skips and seeks go
 * straight to the wrapped stream, and those overrides then update the inherited streamPos field.
 * That keeps getStreamPosition and the flushing logic of ImageInputStreamImpl in step with the
 * real position.
 */
package com.luciad.internal.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

class SeekableStreamImageInput extends ImageInputStreamImpl {

  private final SeekableStream seekableStream;

  public SeekableStreamImageInput(SeekableStream aStream) {
    seekableStream = aStream;
  }

  @Override
  public int skipBytes(int aAmount) throws IOException {
    int skipped = seekableStream.skipBytes(aAmount);
    // Advances by the count actually skipped, which can be less than aAmount near the end of the
    // data.
    streamPos += skipped;
    return skipped;
  }

  @Override
  public int read() throws IOException {
    int read = seekableStream.read();
    if (read != -1) {
      streamPos++;
    }
    return read;
  }

  @Override
  public int read(byte[] aData) throws IOException {
    int read = seekableStream.read(aData);
    if (read != -1) {
      streamPos += read;
    }
    return read;
  }

  @Override
  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    int read = seekableStream.read(aData, aOff, aLen);
    if (read != -1) {
      streamPos += read;
    }
    return read;
  }

  @Override
  public void seek(long aPos) throws IOException {
    seekableStream.seek(aPos);
    streamPos = aPos;
  }

  @Override
  public void close() throws IOException {
    seekableStream.close();
  }
}
