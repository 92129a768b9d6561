package com.luciad.io;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.text.Format;

/**
 * An input stream which broadcasts a status message when it gets
 * reading any data, and when it's closed.
 * This class assumes that all reads start at the beginning of the stream.
 */
class StatusInputStream extends FilterInputStream {
  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  private final boolean blockingHint;

  // actual number of bytes read
  private int bytesRead = 0;

  // number of bytes read when last mark position was set
  private int markedBytesRead = 0;

  // total number of bytes
  private int totalBytes = 0;

  private double lastReportedProgress = 0;
  private Format startMessage, progressMessage, endMessage;
  private boolean closed = false;
  private String fSourceName;

  /**
   * Constructor which takes 3 messageformats that will be used for start, progress and end event message formatting
   * @param aInputStream The input stream to be reported on
   * @param aStartMessage The message format that will be used for start event message formatting
   * @param aProgressMessage The message format that will be used for progress event message formatting
   * @param aEndMessage The message format that will be used for end event message formatting
   * @param aSourceName The source name that is passed to the message formats
   * @param aBlockingHint The blocking hint set on the fired status events
   */
  public StatusInputStream(InputStream aInputStream, Format aStartMessage, Format aProgressMessage, Format aEndMessage, String aSourceName, boolean aBlockingHint) {
    super(aInputStream);
    startMessage = aStartMessage;
    progressMessage = aProgressMessage;
    endMessage = aEndMessage;
    fSourceName = aSourceName;
    blockingHint = aBlockingHint;
    try {
      // available() is taken as the total size. If it throws, 0 switches to progress reporting
      // without a fraction.
      totalBytes = aInputStream.available();
    } catch (IOException ioex) {
      this.totalBytes = 0;
    }
  }

  /**
   * Adds a status listener.
   */
  public void addStatusEventListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  /**
   * Removes a status listener.
   */
  public void removeStatusEventListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  // overridden FilterInputStream methods

  @Override
  public int read() throws IOException {
    int c = in.read();
    // The -1 at end of stream is not counted.
    if (c >= 0) {
      onBytesRead(1);
    }
    return c;
  }

  private void checkInterrupted() throws InterruptedIOException{
    if (Thread.interrupted()) {
      InterruptedIOException exc = new InterruptedIOException("Interrupted in status input stream");
      // Reports the cumulative count, not the bytes of the interrupted call.
      exc.bytesTransferred = bytesRead;
      throw exc;
    }
  }


  @Override
  public int read(byte b1[]) throws IOException {
    int nr = in.read(b1);
    // nr may be -1. onBytesRead counts only positive values but still checks for interruption.
    onBytesRead(nr);
    return nr;
  }

  @Override
  public int read(byte b1[], int off, int len) throws IOException {
    int nr = in.read(b1, off, len);
    onBytesRead(nr);
    return nr;
  }

  @Override
  public long skip(long n) throws IOException {
    long nr = in.skip(n);
    onBytesRead(nr);
    return nr;
  }

  @Override
  public void close() throws IOException {
    // The end event fires once, however often close() is called. If in.close() throws, no end
    // event fires.
    in.close();
    if (!closed) {
      fireEndEvent();
    }
    closed = true;
  }

  // helper methods

  private void onBytesRead(long aReadCount) throws InterruptedIOException {
    if (aReadCount > 0) {
      // The start event fires on the first counted byte. A reset() to a mark at 0 sets the count
      // back to 0, so the next read fires start again.
      if (bytesRead == 0) {
        fireStartEvent();
      }
      bytesRead += aReadCount;
      updateProgress(bytesRead);
    }
    // Checked after counting, so the bytes just read are lost to the caller. Thread.interrupted()
    // clears the flag.
    checkInterrupted();
  }

  // event ids: 1 = start, 2 = finish, 3 = progress
  private String formatMessage(int aID, Format aFormat) {
    double progress;
    if (aID == 2) {
      progress = 1;
    } else {
      // 512 of 2048 bytes gives 0.25. With totalBytes 0 the division yields NaN or Infinity rather
      // than an exception.
      progress = (double)bytesRead / (double)totalBytes;
    }
    // Message formats get {source name, progress as Double}.
    return aFormat.format(new Object[]{fSourceName, progress});
  }

  private void fireStatusEvent(TLcdStatusEvent aEvent) {
    aEvent.setBlockingHint(blockingHint);
    fStatusEventSupport.fireStatusEvent(aEvent);
  }

  private void fireStartEvent() {
    fireStatusEvent(new TLcdStatusEvent(this, 1, formatMessage(1, startMessage), 0.0));
    // Unknown size: a single progress event without a fraction follows the start event.
    if (totalBytes == 0) {
      fireStatusEvent(new TLcdStatusEvent(this, 3, formatMessage(3, progressMessage)));
    }
  }

  private void updateProgress(int aReadCount) {
    if (totalBytes > 0) {
      double progress = (double)aReadCount / (double)totalBytes;
      // report when progress increased by at least 5%, and not yet done
      if (progress >= lastReportedProgress + 0.05 && lastReportedProgress <= 1) {
        if (progress <= 1) {
          fireStatusEvent(new TLcdStatusEvent(this, 3, formatMessage(3, progressMessage), progress));
        } else {
          // Progress above 1 means more bytes came than available() reported. That event carries
          // no fraction, and since lastReportedProgress then exceeds 1, no further events fire.
          fireStatusEvent(new TLcdStatusEvent(this, 3, formatMessage(3, progressMessage)));
        }
        lastReportedProgress = progress;
      }
    }
  }

  private void fireEndEvent() {
    fireStatusEvent(new TLcdStatusEvent(this, 2, formatMessage(2, endMessage), 1.0));
  }

  @Override
  public synchronized void reset() throws IOException {
    in.reset();
    // lastReportedProgress is not lowered, so rereading fires nothing until progress passes the
    // earlier peak by 5%.
    bytesRead = markedBytesRead;
    updateProgress(bytesRead);
  }

  @Override
  public synchronized void mark(int readlimit) {
    markedBytesRead = bytesRead;
    super.mark(readlimit);
  }

}
