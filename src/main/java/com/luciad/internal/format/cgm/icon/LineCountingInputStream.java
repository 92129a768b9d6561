package com.luciad.internal.format.cgm.icon;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts lines for read() and returns a space for each CR, LF or CR+LF. CR+LF counts as a single
 * line. lineno starts at 1.
 */
class LineCountingInputStream extends FilterInputStream {
  int lineno = 1;
  private boolean lastWasCarriageReturn = false;

  protected LineCountingInputStream(InputStream zis) {
    super(zis);
  }

  @Override
  public int read() throws IOException {
    int c = in.read();

    if (c == 0x0D) {
      // A CR counts as a line break and is replaced with a SPACE.
      lineno++;
      lastWasCarriageReturn = true;
      return 0x0020;
    }
    else if (c == 0x000A) {
      // For a CR+LF pair, the LF is suppressed and the next
      // position is read.
      if (lastWasCarriageReturn) {
        lastWasCarriageReturn = false;
        return in.read();
      }
      lineno++;
      return 0x0020;
    }
    lastWasCarriageReturn = false;
    return c;
  }
}
