/*
 * Reacts to each part-begin marker by opening a PartInputStream, which reads the part's UID, and
 * handing both to the subclass's readPart.
 */
package com.luciad.internal.lucy.workspace.escapedstream;

import com.luciad.util.ILcdLogListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Callback that reads a part of the stream when its begin marker is found.
 */
abstract class AbstractPartReader implements EscapeDetectingInputStream.EscapeCallback {

  /**
   * Cleared while a PartInputStream reads its UID header, so a begin marker met there starts no
   * nested read.
   */
  private boolean triggerEnabled = true;
  private EscapeDetectingInputStream escapedInput;
  private ILcdLogListener logListener;

  public AbstractPartReader(EscapeDetectingInputStream aEscapedInputStream, ILcdLogListener aLogListener) {
    escapedInput = aEscapedInputStream;
    logListener = aLogListener;
  }

  public boolean isTriggerEnabled() {
    return triggerEnabled;
  }

  public void setTriggerEnabled(boolean aTriggerEnabled) {
    triggerEnabled = aTriggerEnabled;
  }

  @Override
  public final void onPartBegin() throws IOException {
    if (isTriggerEnabled()) {
      PartInputStream input_stream = new PartInputStream(escapedInput, logListener);
      readPart(input_stream.getUID(), input_stream);
      // Closing drains the part up to its end marker; only then is the end-of-part flag cleared so
      // reading can go on.
      input_stream.close();
      escapedInput.clearEndOfPart();
    }
  }

  protected abstract void readPart(String aUID, InputStream aInputStream) throws IOException;

  @Override
  public final void onStreamEnd() throws IOException {
    // nothing to do
  }
}
