package com.luciad.internal.lucy.escaping;

import com.luciad.internal.lucy.codec.WorkspaceStreams;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream for a single part, written between a begin and an end control of the escaping output.
 */
class PartOutputStream extends OutputStream {

  private boolean closed = false;

  private final EscapingFilterOutput escapeOutput;

  PartOutputStream( EscapingFilterOutput aOutput, String aUId ) throws IOException {
    escapeOutput = aOutput;
    // The begin control is written raw; the new line and UID go through escaping, so a marker
    // inside the UID is escaped.
    escapeOutput.writeBeginControl();
    escapeOutput.write( '\n' );
    // Write the UID to the stream for reference.
    WorkspaceStreams.writeLine( aUId, escapeOutput );
  }

  @Override
  public void write( int b ) throws IOException {
    if ( closed ) {
      throw new IOException( "Stream is closed but an attempt is still made to write to it." );
    }

    escapeOutput.write( b );
  }

  @Override
  public void write( byte[] b ) throws IOException {
    if ( closed ) {
      throw new IOException( "Stream is closed but an attempt is still made to write to it." );
    }

    escapeOutput.write( b );
  }

  @Override
  public void write( byte[] b, int aOff, int aLen ) throws IOException {
    if ( closed ) {
      throw new IOException( "Stream is closed but an attempt is still made to write to it." );
    }

    escapeOutput.write( b, aOff, aLen );
  }

  @Override
  public void close() throws IOException {
    // Flushes on every call; the end control is written only once, and the shared output stays
    // open for later parts.
    escapeOutput.flush();
    if ( !closed ) {
      escapeOutput.writeEndControl();
      closed = true;
    }
    // This stream does not close the underlying stream for other write open operations.
  }

  public boolean isClosed() {
    return closed;
  }
}
