package com.luciad.internal.lucy.escaping;

import com.luciad.internal.lucy.codec.WorkspaceStreams;
import com.luciad.util.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that only reads until the part is finished and ends reading before it can continue to the next
 * part.
 */
class PartDataStream extends InputStream {

  /**
   * Maximum amount of bytes that can be read.
   */
  private static final int MAX_READ =
      Integer.MAX_VALUE - 1;

  private ControlAwareInputStream input;

  private boolean closed = false;

  private String uid;

  private Logger logger;

  /**
   * Creates a data stream for the part that starts at the current position of the given input.
   */
  public PartDataStream( ControlAwareInputStream aInput, Logger aLogger ) throws IOException {
    input = aInput;
    logger = aLogger;
    // The listener ignores begin controls while the header is read, so they cannot start a nested
    // part. The header mirrors PartOutputStream: a new line, then the UID line.
    setReadingEnabled( false );
    // Remove trailing new line
    WorkspaceStreams.checkNewLine( input );
    // Read the UID.
    uid = WorkspaceStreams.readLine( input );
    setReadingEnabled( true );
  }

  private void setReadingEnabled( boolean aEnabled ) {
    // Enable or disable the part reading of the listener.
    ( (AbstractPartReader) input.getListener() ).setEnabled( aEnabled );
  }

  public String getUID() {
    return uid;
  }

  @Override
  public int read() throws IOException {
    if ( closed ) {
      throw new EOFException( "Stream is closed but an attempt is still made to read from it." );
    }

    // The part ends where input returns -1 at the end control.
    return input.read();

  }

  @Override
  public int read( byte[] b ) throws IOException {
    if ( closed ) {
      throw new EOFException( "Stream is closed but an attempt is still made to read from it." );
    }

    // FilterInputStream.read(byte[]) calls the overridden three-argument read, so control codes
    // are still handled.
    return input.read( b );
  }

  @Override
  public int read( byte[] aBuffer, int aOffset, int aLength ) throws IOException {
    if ( closed ) {
      throw new EOFException( "Stream is closed but an attempt is still made to read from it." );
    }

    if ( aLength > MAX_READ ) {
      throw new IOException();
    }
    return input.read( aBuffer, aOffset, aLength );
  }

  @Override
  public long skip( long aBytesToSkip ) throws IOException {
    if ( closed ) {
      throw new EOFException( "Stream is closed but an attempt is still made to skip it." );
    }

    return input.skip( aBytesToSkip );
  }

  @Override
  public int available() throws IOException {
    if ( closed ) {
      throw new EOFException( "Stream is closed but an attempt is still made to read from it." );
    }

    // Counts from the shared input, so it may include escape bytes and bytes past this part's end.
    return input.available();
  }


  @Override
  public synchronized void mark( int aReadLimit ) {
    input.mark( aReadLimit );
  }

  @Override
  public synchronized void reset() throws IOException {
    if ( closed ) {
      throw new EOFException( "Stream is closed but an attempt is still made to read from it." );
    }
    input.reset();
  }

  @Override
  public boolean markSupported() {
    // PushbackInputStream reports no mark support, and its reset throws.
    return input.markSupported();
  }

  @Override
  public void close() throws IOException {
    if ( !closed ) {
      int bufferSize = 512;
      byte[] buffer = new byte[bufferSize];
      // Keeps track of the amount of bytes skipped using the read method instead of the skip method.
      int skipped = 0;
      // Drains through this stream's own read up to the end control, leaving the input just past
      // this part and ended; resumeReading is needed before reading on.
      int read = read( buffer, 0, buffer.length );
      while ( read >= 0 ) {
        skipped += read;
        read = read( buffer, 0, buffer.length );
      }
      if ( skipped > 0 ) {
        if ( logger != null ) {
          logger.debug( this, "close: Last " + skipped + " bytes were not read from input stream[" + uid + "], skipped them"
          );
        }
      }
    }

    // Set after draining so those reads pass the closed check; a second close does nothing, and if
    // draining throws, this stays false.
    closed = true;
  }

  public boolean isClosed() {
    return closed;
  }
}
