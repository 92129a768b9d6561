/*
 * Chooses a wrapper that gives an existing stream the seekable or image-stream interface a caller
 * needs. Each method returns the stream unchanged when it already has the target type. Streams
 * that can seek backwards get a direct adapter, and all others fall back to a general adapter. The
 * checks run in order, so the first matching case wins.
 */
package com.luciad.internal.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * @exclude
 */
public final class TLinImageStreamFactory {

  private TLinImageStreamFactory() {
  }

  /**
   * Factory method that wraps an input stream in a seekable stream.
   * @param aStream The stream
   * @return The wrapped stream
   * @throws java.io.IOException On failure
   */
  public static SeekableStream createSeekableStream(InputStream aStream) throws IOException {
    if (aStream instanceof SeekableStream) {
      return (SeekableStream) aStream;
    } else if (aStream instanceof ILinSeekableInputStream) {
      ILinSeekableInputStream seekable = (ILinSeekableInputStream) aStream;
      // An ILinSeekableInputStream that cannot seek backwards drops through to the later checks
      // instead of being adapted here.
      if (seekable.canSeekBackwards()) {
        return new LinSeekableInputStreamAdapter(seekable);
      }
    }
    if (aStream instanceof ImageInputStream) {
      return new ImageInputStreamSeekableAdapter((ImageInputStream) aStream);
    }
    return new InputStreamSeekableAdapter(aStream);
  }

  public static ImageInputStream createImageInputStream(InputStream aStream) throws IOException {
    if (aStream instanceof ImageInputStream) {
      return (ImageInputStream) aStream;
    } else if (aStream instanceof ILinSeekableInputStream) {
      ILinSeekableInputStream seekable = (ILinSeekableInputStream) aStream;
      if (seekable.canSeekBackwards()) {
        return new TLinImageInputStreamLMAP(seekable);
      }
    }
    // Also reached by an ILinSeekableInputStream that cannot seek backwards, so one that is also a
    // backward-seekable SeekableStream gets this adapter.
    if (aStream instanceof SeekableStream) {
      SeekableStream seekable = (SeekableStream) aStream;
      if (seekable.canSeekBackwards()) {
        return new SeekableStreamImageInputStream(seekable);
      }
    }
    // Fallback: an ImageIO-backed adapter that owns aStream and closes it.
    return new ImageInputStreamAdapter(aStream);
  }

  public static ImageOutputStream createImageOutputStream(OutputStream aStream) throws IOException {
    if (aStream instanceof ImageOutputStream) {
      return (ImageOutputStream) aStream;
    } else if (aStream instanceof ILinSeekableOutputStream) {
      ILinSeekableOutputStream seekable = (ILinSeekableOutputStream) aStream;
      if (seekable.canSeekBackwards()) {
        return new SeekableOutputImageStream(seekable);
      }
    }
    // Fallback: an ImageIO cache stream, so output reaches aStream only when it is flushed or
    // closed.
    return new ImageOutputStreamAdapter(aStream);
  }

}
