package com.luciad.internal.format.e57.lidar;

import com.luciad.internal.format.e57.reader2.CompressedVectorReader;

import java.io.IOException;

/**
 * Tracks the current point inside the reader's refillable buffers; position counts points across
 * all buffers, starting at -1 before the first read.
 */
final class PointCursor {
  final CompressedVectorReader source;
  private int position;
  private int bufferLength;
  private int bufferIndex;

  PointCursor(CompressedVectorReader aSource) {
    source = aSource;
    position = -1;
    bufferLength = 0;
    bufferIndex = -1;
  }

  /**
   * Go to the next point to read.
   *
   * @param aNumber number of points to skip, &gt;0.
   * @return true if successful
   */
  public boolean skip(long aNumber) {
    assert aNumber > 0;

    long toSkip = aNumber;

    while (toSkip > 0) {
      // The target slot lies within the current buffer, so the cursor moves without reading.
      if (bufferIndex + toSkip < bufferLength) {
        bufferIndex += toSkip;
        position += toSkip;
        return true;
      }
      // no next point in the current buffer
      toSkip -= (bufferLength - bufferIndex - 1);
      try {
        bufferIndex = -1; // the next buffer is read from its start
        // A closed source is treated the same as end of stream.
        bufferLength = source.isOpen() ? source.read() : 0;
        if (0 == bufferLength) {
          // end of stream
          return false;
        }
      } catch (IOException e) {
        bufferIndex = 0;
        bufferLength = 0;

        throw new IllegalStateException(e);
      }
    }

    return hasCurrent();
  }

  /**
   * @return true iff the buffer has a valid current index.
   */
  public boolean hasCurrent() {
    return 0 <= bufferIndex && bufferIndex < bufferLength;
  }

  public int getBufferIndex() {
    return bufferIndex;
  }

  public int getPosition() {
    return position;
  }
}
