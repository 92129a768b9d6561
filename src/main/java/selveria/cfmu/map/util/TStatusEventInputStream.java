/*
 * Wraps an input stream so that a status listener hears read progress, measured against the
 * available() count taken when the stream is built. Every read, skip and reset feeds a running
 * byte count into fireStatusEvent. That method only notifies once the read share has grown by at
 * least five percent. After each read, a cancel flag is checked; when it is set, an
 * InterruptedIOException carrying the bytes read so far is thrown.
 */
package selveria.cfmu.map.util;

import selveria.cfmu.util.StatusEvent;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class TStatusEventInputStream
    extends FilterInputStream {

  private int readCount = 0;
  private int size = 0;
  private double lastProgress = 0;
  private boolean canceled = false;
  private String progressMessage = "";

  private IStatusListener statusListener;

  public TStatusEventInputStream(String aProgressMessage, InputStream aInputStream, IStatusListener aStatusListener) {
    super(aInputStream);
    try {
      progressMessage = aProgressMessage;
      // The total used for percentages is fixed here; with a size of 0, any positive count gives
      // an infinite ratio, so every read notifies.
      size = aInputStream.available();
      statusListener = aStatusListener;
    } catch (java.io.IOException ioex) {
      size = 0;
    }
  }

  private boolean isCanceled() {
    return canceled;
  }

  public void close() throws IOException {
    in.close();
  }

  public int read() throws IOException {
    int c = in.read();
    if (c >= 0) {
      // Only real bytes are counted; end of stream (-1) reports nothing.
      fireStatusEvent( ++readCount);
    }
    if (isCanceled()) {
      InterruptedIOException exc = new InterruptedIOException("progress");
      exc.bytesTransferred = readCount;
      throw exc;
    }
    else {
      return c;
    }
  }

  /**
   * Notifies the listener each time the progress has grown by at least 5 percent.
   */
  private void fireStatusEvent(int aReadCount) {
    // With size 1000, the first event fires at 50 bytes (0.05) and the next at 100 bytes; the
    // listener receives the ratio times 100 as a percentage.
    double progress = ( (double) aReadCount) / size;
    if (progress >= lastProgress + 0.05) {
      statusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, progressMessage, progress * 100);
      lastProgress = progress;
    }
  }

  public int read(byte[] b) throws IOException {
    int nr = in.read(b);
    if (nr > 0) {
      fireStatusEvent(readCount += nr);
    }
    if (isCanceled()) {
      InterruptedIOException exc = new InterruptedIOException("progress");
      exc.bytesTransferred = readCount;
      throw exc;
    }
    else {
      return nr;
    }
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int nr = in.read(b, off, len);
    if (nr > 0) {
      fireStatusEvent(readCount += nr);
    }
    if (isCanceled()) {
      InterruptedIOException exc = new InterruptedIOException("progress");
      exc.bytesTransferred = readCount;
      throw exc;
    }
    else {
      return nr;
    }
  }

  public synchronized void reset() throws IOException {
    in.reset();
    // After rewinding to a mark, the count is rebuilt from what the underlying stream still
    // reports as available. Because lastProgress is kept, a lower value triggers no event.
    readCount = size - in.available();
    fireStatusEvent(readCount);
  }

  public long skip(long n) throws IOException {
    long nr = in.skip(n);
    if (nr > 0) {
      // The skipped count is cast to int and added as if those bytes had been read.
      fireStatusEvent(readCount += (int) nr);
    }
    return nr;
  }
}
