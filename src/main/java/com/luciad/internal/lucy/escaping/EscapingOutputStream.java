package com.luciad.internal.lucy.escaping;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream for an escaped read stream. This object can be used to compact a set of parallel streams into one
 * output stream that supports escaping of streamed contents.
 * See {@link EscapingFilterOutput} for further details.
 */
public class EscapingOutputStream extends FilterOutputStream {

  public EscapingOutputStream( OutputStream aInternal, byte[] aMarker ) {
    super( new EscapingFilterOutput( aInternal, aMarker ) );
  }

  /**
   * The begin control and UID are written at once and the end control on close; parts share one
   * output, so close each part before beginning the next.
   */
  public OutputStream beginPart( String aUID ) throws IOException {
    return new PartOutputStream( getEscapingOutput(), aUID );
  }

  private EscapingFilterOutput getEscapingOutput() {
    return (EscapingFilterOutput) out;
  }

}
