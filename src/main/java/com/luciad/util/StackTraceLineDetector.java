/*
 * Discards every byte it is given but tracks consecutive tab, 'a' and 't' bytes. A space right
 * after that run throws IllegalArgumentException.
 */
package com.luciad.util;

import java.io.IOException;
import java.io.OutputStream;

class StackTraceLineDetector extends OutputStream {
  private int matchedPrefix;

  @Override
  public void write( int aByte ) throws IOException {
    if ( aByte == ' ' && matchedPrefix == 3 ) {
      throw new IllegalArgumentException();
    }
    if ( ( aByte == '\t' && matchedPrefix == 0 ) || ( aByte == 'a' && matchedPrefix == 1 ) || ( aByte == 't' && matchedPrefix == 2 ) ) {
      matchedPrefix++;
    } else {
      // Any other byte resets the count, so "\t\tat " never throws: the second tab sees a count of
      // 1 and resets it to 0.
      matchedPrefix = 0;
    }
  }
}
