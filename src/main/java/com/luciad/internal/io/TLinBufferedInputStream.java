package com.luciad.internal.io;

import com.luciad.io.TLcdInputStreamUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Subclass of BufferedInputStream that implements random access input streams.
 * This implementation is based on the following principle.
 * <p/>
 * <ul>
 * <li>The stream on which seeking is to be performed is wrapped in a buffered input stream. </li>
 * <li>Backward seeks outside the buffer require the underlying (non-buffered) input stream to be seekable. </li>
 * <li>In case of seeks in the buffer region, the buffer position is updated internally. </li>
 * <li>In case of seeks outside the buffer, the buffer will be discarded and the underlying stream will be repositioned. </li>
 * </ul>
 * <p/>
 * This implementation is buffer aware.
 * <p/>
 * The length is taken from the underlying stream if it is seekable. Seeks within the buffer
 * change the position of the buffered input stream, but not the underlying stream's position.
 * After a seek with a position outside the buffer, the buffered input stream will move the
 * underlying stream's position to that position, and create a new buffer starting at that position.
 */
public class TLinBufferedInputStream extends BufferedInputStream implements ILinCloneableInputStream, ILinSeekableInputStream {

  /**
   * Logical position of the next byte a caller reads, counted from the start of the underlying
   * stream; every read, skip, reset and seek keeps it in step with the buffer.
   */
  private long fPosition;
  private long markPosition;
  private ILinSeekableInputStream seekableInput;

  public TLinBufferedInputStream(InputStream aInput) {
    this(aInput, 8192);
  }

  public TLinBufferedInputStream(InputStream aInput, int aBufferSize) {
    super(aInput, aBufferSize);
    // Only a seekable source enables backward seeks, length() and cloning. Otherwise length()
    // returns -1.
    seekableInput = (aInput instanceof ILinSeekableInputStream) ? (ILinSeekableInputStream) aInput : null;
  }

  public boolean canCloneStream() {
    return (seekableInput instanceof ILinCloneableInputStream) && ((ILinCloneableInputStream) seekableInput).canCloneStream();
  }

  public ILinCloneableInputStream cloneStream() throws IOException {
    if (!canCloneStream()) {
      throw new IOException();
    }
    TLinBufferedInputStream clone;
    if (buf != null) {
      // The clone keeps the same buffer size but starts with an empty buffer of its own. It reads
      // from a clone of the underlying stream.
      clone = new TLinBufferedInputStream((InputStream) ((ILinCloneableInputStream) seekableInput).cloneStream(), buf.length);
    } else {
      clone = new TLinBufferedInputStream((InputStream) ((ILinCloneableInputStream) seekableInput).cloneStream());
    }
    // The clone starts at this stream's logical position.
    clone.seekableInput.seek(fPosition);
    clone.fPosition = clone.seekableInput.getStreamPosition();
    return clone;
  }

  public boolean canSeekBackwards() {
    return seekableInput != null && seekableInput.canSeekBackwards();
  }

  public void mark(int readlimit) {
    super.mark(readlimit);
    markPosition = fPosition;
  }

  public void reset() throws IOException {
    super.reset();
    fPosition = markPosition;
  }

  public int read() throws IOException {
    int value = super.read();
    if (value != -1) {
      fPosition++;
    }
    return value;
  }

  public int read(byte[] b) throws IOException {
    int bytesRead = super.read(b, 0, b.length);
    if (bytesRead > 0) {
      fPosition += bytesRead;
    }
    return bytesRead;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int bytesRead = super.read(b, off, len);
    if (bytesRead > 0) {
      fPosition += bytesRead;
    }
    return bytesRead;
  }

  public long skip(long n) throws IOException {
    long skipped = super.skip(n);
    fPosition += skipped;
    return skipped;
  }

  public long getStreamPosition() throws IOException {
    return fPosition;
  }

  public long length() throws IOException {
    return seekableInput != null ? seekableInput.length() : -1L;
  }

  public void seek(long aPosition) throws IOException {
    // Seeks are resolved inside the buffer when possible. For example, with pos 100 and count
    // 8192, seek(fPosition + 50) only moves pos to 150, and the underlying stream is not touched.
    long delta = aPosition - fPosition;

    if (delta > 0) {
      long available = count - pos;
      if (available >= delta) {
        pos += delta;
        fPosition += delta;
        return;
      }
    } else if (delta < 0) {
      // we can be here when either
      //   pos != count  => position is within in buffer 
      //   pos == count  => last buffer read ended exactly at position
      // when (pos != count) we need to be careful that the new position (pos+delta) is actually > 0,
      // otherwise fillbuffer might be called, causing problems
      if ((pos != count) && (pos > -delta)) {
        // pos stays strictly above zero here, so no later read sees an empty buffer and refills it
        // from the wrong place.
        pos += delta;
        fPosition += delta;
        return;
      }
    } else {
      // delta == 0 so no seek needed
      return;
    }

    // Once this point is reached, the buffer contents no longer match the new position.
    if (seekableInput != null) {
      seekableInput.seek(aPosition);
      fPosition = seekableInput.getStreamPosition();
    } else {
      if (delta > 0) {
        // Without a seekable source, a forward seek is done by reading through the bytes. A
        // backward seek outside the buffer cannot be done.
        TLcdInputStreamUtil.skipAll(this, delta);
        fPosition = aPosition;
        // Skipping through this stream keeps the buffer and mark consistent with the new position.
        return;
      } else {
        throw new IOException("Can not seek backwards");
      }
    }
    // Dropping the mark and setting pos to count empties the buffer, so the next read refills it
    // at the new position.
    markpos = -1;
    pos = count;
  }
}
