package com.luciad.internal.io;

import com.luciad.io.ILcdInputStreamFactory;
import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Utility methods for translating between the various stream types used in JAI/JAI-IO and Java;
 */
public final class StreamAdapters {

  private StreamAdapters() {
  }

  /**
   * Create a JAI {@link com.sun.media.jai.codec.SeekableStream}, attempting to apply the minimal and least resource-intensive wrapping of {@code aInput}.
   *
   * @param aInput stream that needs to be converted to a {@link com.sun.media.jai.codec.SeekableStream}.
   * @return a JAI seekable stream.
   * @throws IOException if the stream could not be wrapped.
   */
  public static SeekableStream toSeekableStream(InputStream aInput) throws IOException {
    // Checks go from cheapest to most costly; only a source that can seek backwards is adapted
    // directly, since a forward-only one needs the buffering wrapper.
    if (aInput instanceof SeekableStream) {
      // Already a SeekableStream: Don't wrap further
      return (SeekableStream) aInput;
    } else if (aInput instanceof ILinSeekableInputStream && ((ILinSeekableInputStream) aInput).canSeekBackwards()) {
      return new SeekableStreamAdapter2((ILinSeekableInputStream) aInput);
    } else if (aInput instanceof ImageInputStream) {
      return new SeekableImageInputAdapter2((ImageInputStream) aInput);
    } else {
      // Emulate seeking
      return new SeekableStreamWrapper(aInput);
    }
  }

  /**
   * Create a Java {@link ImageInputStream}, attempting to apply the minimal and least resource-intensive wrapping of {@code aInput}.
   *
   * @param aInput stream that needs to be converted to a {@link ImageInputStream}.
   * @return a Java ImageInputStream stream.
   * @throws IOException if the stream could not be wrapped.
   */
  public static ImageInputStream toImageInputStream(InputStream aInput) throws IOException {
    // The check order matters: an input that is both kinds is returned as is, with no wrapping.
    if (aInput instanceof ImageInputStream) {
      // Already an ImageInputStream: Don't wrap further
      return (ImageInputStream) aInput;
    }
    if (aInput instanceof ILinSeekableInputStream && ((ILinSeekableInputStream) aInput).canSeekBackwards()) {
      return new SeekableImageInputAdapter((ILinSeekableInputStream) aInput);
    }
    // A JAI stream that cannot seek backwards falls through to the generic adapter.
    if (aInput instanceof SeekableStream && ((SeekableStream) aInput).canSeekBackwards()) {
      return new SeekableStreamImageInput((SeekableStream) aInput);
    }
    return new ImageInputStreamAdapter(aInput);
  }

  /**
   * Create a Java {@link ImageOutputStream}, attempting to apply the minimal and least resource-intensive wrapping of {@code aOutput}.
   *
   * @param aOutput stream that needs to be converted to a {@link ImageOutputStream}.
   * @return a Java ImageOutputStream stream.
   * @throws IOException if the stream could not be wrapped.
   */
  public static ImageOutputStream toImageOutputStream(OutputStream aOutput) throws IOException {
    if (aOutput instanceof ImageOutputStream) {
      // Already an ImageOutputStream: Don't wrap further
      return (ImageOutputStream) aOutput;
    }
    // Only backwards-seekable outputs are adapted directly; anything else gets the generic
    // wrapper.
    if (aOutput instanceof SeekableOutputStream && ((SeekableOutputStream) aOutput).canSeekBackwards()) {
      return new ImageOutputAdapter((SeekableOutputStream) aOutput);
    }
    return new ImageOutputStreamWrapper(aOutput);
  }

  /**
   * Utility method to open a {@link SeekableSource} from a given {@link ILcdInputStreamFactory},
   * returning a {@code SeekableSource} as is, and wrapping non-seekable sources only where needed, and if feasible.<BR/>
   * In case we're wrapping, the returned {@code SeekableSource} may create new streams on-demand
   * through a combination of {@code aFactory} and {@code aName}.<BR/>
   * See {@link #wrapSeekable(InputStream, ILcdInputStreamFactory, String)}.
   *
   * @param aFactory the factory to create the source to what the {@code aName} resolves.
   * @param aName    a name to indicate the source.
   * @return a {@code SeekableSource} instance.
   * @throws IOException if it's impossible to open the source or wrap its create input stream.
   */
  public static ILinSeekableInputStream openSeekable(ILcdInputStreamFactory aFactory, String aName) throws IOException {
    // The stream is opened here; the factory and name are kept only so the wrapper can reopen the
    // stream when needed.
    return wrapSeekable(aFactory.createInputStream(aName), aFactory, aName);
  }

  /**
   * Utility method to wrap an {@link InputStream} demanding a {@link SeekableSource}, returning a {@code SeekableSource} as is, and wrapping non-seekable sources only where
   * needed, and if feasible.<BR/>
   * If no factory and name are given, it is going to be impossible to create new streams on-demand.
   *
   * @param aStream  an input stream.
   * @param aFactory a factory to create the stream, might be {@code null}.
   * @param aName    the name to feed {code aFactory}, might be {@code null}.
   * @return a SeekableSource instance.
   */
  public static ILinSeekableInputStream wrapSeekable(InputStream aStream, ILcdInputStreamFactory aFactory, String aName) {
    // A SeekableSource is returned as is even when it cannot seek backwards.
    if (aStream instanceof ILinSeekableInputStream) {
      // No wrapping
      return (ILinSeekableInputStream) aStream;
    }
    if (aStream instanceof SeekableStream && ((SeekableStream) aStream).canSeekBackwards()) {
      return new SeekableStreamAdapter((SeekableStream) aStream);
    }
    if (aStream instanceof ImageInputStream) {
      return new ImageInputSeekableStream((ImageInputStream) aStream);
    }
    // Both a factory and a name are needed, because reopening means calling the factory with that
    // name.
    if (aFactory != null && aName != null) {
      // This is as good as it gets. The factory-based input stream might be replaceable by a SeekableStream,
      // but we trust the Java Image IO implementation to wrap or replace if at all useful.
      // This - obviously - might end up in the dreaded double buffering as a result...
      return new FactoryInputStream(aStream, aFactory, aName);
    }
    // We cannot supply a different version back on-demand. There's only the raw stream, best wrap it blindly.
    return new SimpleSeekableStream(aStream);
  }

}
