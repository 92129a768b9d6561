package com.luciad.internal.lucy.escaping;

import com.luciad.util.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * ControlListener implementation for a PartReader. Wraps all incoming calls in a new PartDataStream that
 * is restricted to the upcoming part of the input stream.
 */
abstract class AbstractPartReader implements ControlListener {
  private ControlAwareInputStream input;
  private Logger logger;
  private boolean enabled = true;

  public AbstractPartReader( ControlAwareInputStream aInput, Logger aLogger ) {
    input = aInput;
    logger = aLogger;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled( boolean aEnabled ) {
    enabled = aEnabled;
  }

  @Override
  public final void onPartStart() throws IOException {
    // Disabled while a PartDataStream reads its header, so a begin control met there does not open
    // a nested part.
    if ( getEnabled() ) {
      PartDataStream partData = new PartDataStream( input, logger );
      readPart( partData.getUID(), partData );

      // Fix the part data stream if not read to end.
      partData.close();
      // close() drains up to the end control, which leaves the input ended; clearing that lets
      // reading continue after the part.
      input.resumeReading();
    }
  }

  /**
   * The input sets its own ended flag, so nothing else is needed here.
   */
  @Override
  public final void onStreamEnd() throws IOException {
  }

  /**
   * Reads a part from the stream cut-off by the actual part size.
   */
  protected abstract void readPart( String aUId, InputStream aInputPart ) throws IOException;


}
