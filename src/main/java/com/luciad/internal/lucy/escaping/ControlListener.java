package com.luciad.internal.lucy.escaping;

import java.io.IOException;

/**
 * This class provides methods that are called when a control code passes in an
 * InputStream. This class can for example be used to switch off processing in the
 * stream when an end has been encountered.
 */
public interface ControlListener {

  /**
   * Called when a new part is starting.
   */
  public void onPartStart() throws IOException;

  /**
   * Called when the stream ends.
   */
  public void onStreamEnd() throws IOException;
}
