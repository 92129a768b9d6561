/*
 * Presents a Stream as a closeable Enumeration over the stream's iterator. The stream is closed
 * once hasMoreElements finds no more elements or close is called, whichever comes first. The
 * closed flag ensures the stream is closed at most once.
 */
package com.luciad.internal.util.streams;

import com.luciad.util.enumeration.CloseableEnumeration;

import java.util.Iterator;
import java.util.stream.Stream;

class StreamEnumeration implements CloseableEnumeration {
  final Stream stream;
  private Iterator iterator;
  private boolean closed;

  StreamEnumeration(Stream aStream) {
    stream = aStream;
    this.iterator = stream.iterator();
    this.closed = false;
  }

  @Override
  public boolean hasMoreElements() {
    boolean more = iterator.hasNext();
    if (!more) {
      closeStream();
    }
    return more;
  }

  @Override
  public Object nextElement() {
    return iterator.next();
  }

  @Override
  public void close() {
    closeStream();
  }

  private void closeStream() {
    if (!closed) {
      closed = true;
      stream.close();
    }
  }
}
