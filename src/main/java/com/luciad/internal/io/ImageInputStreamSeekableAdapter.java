/*
 * Lets JAI codecs read from a javax.imageio ImageInputStream by forwarding each read, skip, seek,
 * mark, reset and close call to it, so the wrapped stream holds the only position state.
 */
package com.luciad.internal.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class ImageInputStreamSeekableAdapter extends com.sun.media.jai.codec.SeekableStream {

  private final ImageInputStream imageInputStream;

  public ImageInputStreamSeekableAdapter(ImageInputStream aStream) {
    imageInputStream = aStream;
  }

  @Override
  public boolean canSeekBackwards() {
    // Reported as true because ImageInputStream.seek accepts earlier positions, though not
    // positions before its flushed position.
    return true;
  }

  @Override
  public void reset() throws IOException {
    imageInputStream.reset();
  }

  @Override
  public void mark(int aReadLimit) {
    // The read limit is ignored: ImageInputStream.mark pushes the current position on a stack that
    // reset later pops.
    imageInputStream.mark();
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public long getFilePointer() throws IOException {
    return imageInputStream.getStreamPosition();
  }

  @Override
  public long skip(long aAmount) throws IOException {
    // Returns the bytes actually skipped, which can be fewer than asked near end of stream.
    return imageInputStream.skipBytes(aAmount);
  }

  @Override
  public int skipBytes(int aAmount) throws IOException {
    return imageInputStream.skipBytes(aAmount);
  }

  @Override
  public int read() throws IOException {
    return imageInputStream.read();
  }

  @Override
  public int read(byte[] aData) throws IOException {
    return imageInputStream.read(aData);
  }

  @Override
  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    return imageInputStream.read(aData, aOff, aLen);
  }

  @Override
  public void seek(long aPos) throws IOException {
    imageInputStream.seek(aPos);
  }

  @Override
  public void close() throws IOException {
    imageInputStream.close();
  }
}
