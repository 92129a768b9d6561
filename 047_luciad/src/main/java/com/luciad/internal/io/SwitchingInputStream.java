package com.luciad.internal.io;

import com.luciad.io.InputStreamUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Wraps a {@link java.io.InputStream} while allowing to transparently exchange its underlying implementation.
 * <p/>
 * The stream starts out by reading data from its basic stream, as provided at construct time.
 * It switches to reading from its extended stream, created on demand by the provided factory, if:
 * <ul>
 *   <li>A skip is negative or larger than the skip limit.</li>
 *   <li>A {@link #mark(int)} is requested while the basic stream does not support marking.</li>
 *   <li>A {@link #seek(long)} cannot be replaced by a short forward skip.</li>
 *   <li>The {@link #length()} or a {@link #duplicate()} is requested.</li>
 *   <li>The stream is {@link #close() closed}.</li>
 * </ul>
 * When switching, the basic stream is closed and the extended stream is positioned at the current stream position.
 */
public final class SwitchingInputStream<ExtendedIS extends InputStream & MeasureAccess & DuplicableSeekableStream>
    extends InputStream
    implements DuplicableSeekableStream, MeasureAccess {

  private static final Logger logger = LoggerFactory.getLogger( SwitchingInputStream.class );

  /**
   * The basic stream used at construct time.
   */
  private InputStream basicStream;
  /**
   * The stream position as seen through the read operations.
   * <p/>
   * Only relevant for {@link #getStreamPosition()} while only linear operations are requested of this stream,
   * i.e. only for as long as the {@link #basicStream basic stream} is used.
   * At all other times the extended stream is the sole handler for the stream position.
   */
  private long position;
  /**
   * The stream position at the time of the last {@code mark}.
   */
  private long markPosition;
  /**
   * The number of bytes beyond which a skip is considered "large",
   * i.e. no longer economical to conserve the basic stream for.
   */
  private int skipLimit;
  /**
   * Creates {@link #extendedStream an extended stream},
   * when needed in accordance with this class' scheme for dispatching.
   */
  private final Callable<ExtendedIS> extendedFactory;
  /**
   * The stream that replaces the {@link #basicStream basic stream}, when needed.
   */
  private ExtendedIS extendedStream;

  /**
   * Creates a new instance.
   *
   * @param basicStream   The basic stream used at construct time.
   * @param skipLimit     The number of bytes beyond which a skip is considered "large",
   *                      i.e. no longer economical to conserve the basic stream for.
   * @param extendedFactory
   *                      Creates an extended stream when needed.
   *                      Used as is, i.e. not wrapped.
   */
  public SwitchingInputStream( InputStream basicStream, int skipLimit, Callable<ExtendedIS> extendedFactory ) {
    this.basicStream = Objects.requireNonNull( basicStream );
    this.position = 0L;
    this.skipLimit = skipLimit;
    this.extendedFactory = Objects.requireNonNull( extendedFactory );
    this.extendedStream = null;
  }

  /**
   * Creates a new instance for an extended stream.
   *
   * @param extendedStream  Used as is, i.e. not wrapped.
   */
  private SwitchingInputStream( ExtendedIS extendedStream ) {
    this.basicStream = null;
    this.extendedStream = Objects.requireNonNull( extendedStream );
    this.extendedFactory = null;
  }

  // "java.io.InputStream" overrides
  // ---------------------------------------------------------------------------------------------

  @Override
  public int read() throws IOException {
    // Every read and skip goes through openStream(), so a closed stream fails with an EOFException
    // instead of reaching a delegate.
    int input = openStream().read();
    if ( input != -1 ) {
      // The position is counted only on a successful read, so an end of stream (-1) leaves it
      // unchanged.
      position++;
    }
    return input;
  }

  @Override
  public int read( byte[] buffer, int offset, int length ) throws IOException {
    int bytesRead = openStream().read( buffer, offset, length );
    if ( bytesRead != -1 ) {
      position += bytesRead;
    }
    return bytesRead;
  }

  @Override
  public long skip( long n ) throws IOException {
    // A negative skip or one above skipLimit switches to the extended stream, after which the
    // basic stream is never used again.
    if ( n < 0 || skipLimit < n ) {
      logger.debug( "large skip of {0}", n );
      switchToExtended();
    }
    long skipped = openStream().skip( n );
    // The position advances by the bytes actually skipped, which may be fewer than n.
    position += skipped;
    return skipped;
  }

  @Override
  public int available() throws IOException {
    return openStream().available();
  }

  @Override
  public void close() throws IOException {
    if ( isClosed() ) {
      return;
    }
    // Closing first switches, so the basic stream is closed quietly and then the extended stream
    // is closed through the returned reference.
    switchToExtended().close();
  }

  private boolean isClosed() {
    // Closed means both delegates are null, which switchToExtended and the constructors otherwise
    // never leave at the same time.
    return basicStream == null && extendedStream == null;
  }

  @Override
  public boolean markSupported() {
    // Marking is always reported as supported, because mark() switches to the extended stream when
    // the basic one cannot mark.
    return true;
  }

  @Override
  public void mark( int readlimit ) {
    if ( isClosed() ) {
      // marking a closed stream has no effect
      return;
    }
    try {
      InputStream input = openStream();
      if ( !input.markSupported() ) {
        // The switch positions the extended stream at the current position, so the mark taken next
        // lands at the same offset.
        input = switchToExtended();
      }
      input.mark( readlimit );
      // markPosition is recorded only after the delegate accepted the mark, so reset() restores a
      // position that matches the delegate's mark.
      this.markPosition = this.position;
    }
    catch ( IOException e ) {
      // to match the current spec of "java.io.InputStream"
    }
  }

  @Override
  public void reset() throws IOException {
    InputStream input = openStream();
    input.reset();
    // The position is restored only after the delegate reset succeeded; a failing reset leaves it
    // untouched.
    this.position = this.markPosition;
  }

  // "MeasureAccess" implementation
  // ---------------------------------------------------------------------------------------------

  @Override
  public long getStreamPosition() throws IOException {
    ensureOpen();
    if ( extendedStream != null ) {
      return extendedStream.getStreamPosition();
    }
    else {
      return position;
    }
  }

  @Override
  public long length() throws IOException {
    return switchToExtended().length();
  }

  // Seeking and duplication
  // ---------------------------------------------------------------------------------------------

  @Override
  public boolean canSeekBackwards() {
    return true;
  }

  @Override
  public void seek( long position ) throws IOException {
    // A negative skipCount means the target lies behind the current position, which a linear skip
    // cannot reach.
    long skipCount = position - getStreamPosition();
    // For example, with skipLimit 4096 a seek 100 bytes ahead becomes a skip and keeps the basic
    // stream.
    if ( 0 <= skipCount && skipCount < skipLimit ) {
      logger.trace( "seek replaced by skip of {0}", skipCount );
      // skipFully goes through this.skip(), which keeps the position counter up to date.
      InputStreamUtil.skipFully( this, skipCount );
    }
    else {
      logger.trace( "seek to {0}", position );
      switchToExtended().seek( position );
      // The counter is kept in step, although getStreamPosition now asks the extended stream.
      this.position = position;
    }
  }

  @Override
  public boolean isDuplicable() {
    return true;
  }

  @SuppressWarnings( { "unchecked", "rawtypes" } )
  @Override
  public DuplicableSeekableStream duplicate() throws IOException {
    logger.debug( "cloning" );
    // The raw cast is needed because ExtendedIS.duplicate() is typed as DuplicableSeekableStream,
    // not InputStream.
    InputStream iss = (InputStream) switchToExtended().duplicate();
    DuplicableSeekableStream r2 = new SwitchingInputStream( iss );
    // The duplicate starts wherever the duplicated extended stream was and is then moved to this
    // stream's current position.
    r2.seek( getStreamPosition() );
    return r2;
  }

  // Implementation
  // ---------------------------------------------------------------------------------------------

  /**
   * Returns {@link #extendedStream the extended stream},
   * if it should be used, or {@link #basicStream the basic stream}, otherwise.
   */
  private InputStream openStream() throws EOFException {
    ensureOpen();
    return extendedStream != null ? extendedStream : basicStream;
  }

  /**
   * Creates {@link #extendedStream the extended stream} on demand in accordance with the described scheme for dispatching.
   * The basic stream is closed and no longer available for reading once it returns.
   * <p/>
   * The extended stream is positioned at the stream position reached with the basic stream.
   */
  private ExtendedIS switchToExtended() throws IOException {
    ensureOpen();
    if ( extendedStream != null ) {
      return extendedStream;
    }

    assert extendedFactory != null;
    try {
      logger.debug( "switching to extended delegate" );
      // The basic stream is closed before the factory is called, so a failing factory still leaves
      // the basic stream unusable.
      StreamUtil.closeQuietly( basicStream );
      // Clearing basicStream here means a factory failure leaves both fields null, so the stream
      // then counts as closed.
      basicStream = null;
      extendedStream = extendedFactory.call();
      // The extended stream seeks to the byte count read through the basic stream, so reading
      // continues without a gap.
      extendedStream.seek( position );
      // A factory that returns null fails in the seek call above with a NullPointerException,
      // before this check is reached.
      return Objects.requireNonNull( extendedStream );
    }
    catch ( IOException | RuntimeException e ) {
      // IO and runtime exceptions are passed on unchanged; only checked exceptions from
      // Callable.call are wrapped.
      throw e;
    }
    catch ( Exception e ) {
      throw new IOException( "Cannot switch from basic to extended InputStream", e );
    }
  }

  /**
   * Asserts that the stream is open, i.e. that reads would not throw (at least from `our' side).
   *
   * @throws EOFException If {@link #isClosed()}.
   */
  private void ensureOpen() throws EOFException {
    if ( isClosed() ) {
      throw new EOFException( "Stream is already closed" );
    }
  }
}
