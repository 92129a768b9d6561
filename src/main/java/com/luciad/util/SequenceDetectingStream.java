package com.luciad.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Throws an IllegalArgumentException when a tab followed by "at " is written.
 */
class SequenceDetectingStream extends OutputStream {

  /**
   * This counts how many of tab, 'a' and 't' have been written in a row. A space in state 3
   * completes the sequence, and any other byte resets the count to 0.
   */
  private int matchState = 0;

  @Override
  public void write(int c) throws IOException {
    if (c == ' ' && matchState == 3) {
      throw new IllegalArgumentException();
    }
    if (c == '\t' && matchState == 0 || c == 'a' && matchState == 1 || c == 't' && matchState == 2) {
      matchState++;
    } else {
      matchState = 0;
    }
  }
}
