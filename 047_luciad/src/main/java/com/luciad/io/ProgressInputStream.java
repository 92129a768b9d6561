package com.luciad.io;

import com.luciad.internal.util.TextUtil;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusSupport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.text.Format;

/**
 * This stream reports on the current number of bytes transferred to the status listeners.
 * <p>
 * You can do many things with such a stream. Some users use this to trigger a progress download bar on screen.
 * The use of this class also allows to interrupt its own thread.
 */
class ProgressInputStream extends FilterInputStream implements StatusSource {

  /**
   * InterruptedIOException.bytesTransferred is an int, so larger counts are clamped.
   */
  private static final int MAX_REPORTED = Integer.MAX_VALUE;
  private final StatusSupport statusListeners = new StatusSupport<StatusListener>();
  private long bytesRead = 0;
  private long markedBytesRead = 0;
  private final long totalBytes;
  /**
   * This only moves forward, so progress is never reported backwards.
   */
  private double lastReportedFraction = 0d;
  private Format startFormat;
  private Format progressFormat;
  private Format endFormat;
  private boolean closed = false;
  private String name;
  private StatusHandle busyStatus;
  /*Only one state will be used at a time since if the expected size is unknown, it is not possible
   to update progress status*/ private StatusHandle fProgress;

  /**
   * Constructor
   *
   * @param aIn - the stream for which you want status reporting.
   * @param aTotalSize - the size of the data you expect to read through.
   * @param aStartBusyMessageFormat - the message format for the start of the busy state.
   * @param aProgressMessageFormat - the message format for updating the progress.
   * @param aEndBusyMessageFormat - the message format for the end of the busy state.
   * @param aName this stream was opened on.
   */
  public ProgressInputStream(InputStream aIn, long aTotalSize, Format aStartBusyMessageFormat, Format aProgressMessageFormat, Format aEndBusyMessageFormat, String aName) {
    super(aIn);
    totalBytes = aTotalSize;
    startFormat = aStartBusyMessageFormat;
    progressFormat = aProgressMessageFormat;
    endFormat = aEndBusyMessageFormat;
    name = aName;
  }

  /**
   * Adds a listener to this stream.
   */
  @Override
  public void addStatusListener(StatusListener aListener) {
    statusListeners.addStatusListener(aListener);
  }

  /**
   * Removes a listener from this stream.
   */
  @Override
  public void removeStatusListener(StatusListener aListener) {
    statusListeners.removeStatusListener(aListener);
  }

  @Override
  public int read() throws IOException {
    // End of stream (-1) is not counted.
    int result = in.read();
    if (result >= 0) {
      addBytes(1);
    }
    return result;
  }

  private void checkInterrupted() throws InterruptedIOException {
    if (Thread.interrupted()) {
      InterruptedIOException e = new InterruptedIOException("Interrupted in status input stream");
      e.bytesTransferred = bytesRead > MAX_REPORTED ? MAX_REPORTED : (int) bytesRead;
      throw e;
    }
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    int result = in.read(buffer);
    // addBytes ignores -1 and 0, so only real bytes are counted.
    addBytes(result);
    return result;
  }

  @Override
  public int read(byte[] buffer, int off, int len) throws IOException {
    if (len > Integer.MAX_VALUE) {
      throw new IOException();
    }
    int result = in.read(buffer, off, len);
    addBytes(result);
    return result;
  }

  @Override
  public long skip(long n) throws IOException {
    long result = in.skip(n);
    addBytes(result);
    return result;
  }

  @Override
  public void close() throws IOException {
    in.close();
    // The end status fires once even if close is called again, although the inner stream is closed
    // each time.
    if (!closed) {
      endStatus();
    }
    closed = true;
  }

  private void addBytes(long aResult) throws InterruptedIOException {
    if (aResult > 0) {
      // Status starts on the first byte read, not at construction, so a stream closed before any
      // read reports nothing.
      if (bytesRead == 0 && fProgress == null && busyStatus == null) {
        startStatus();
      }
      updateProgress(bytesRead += aResult);
    }
    // Checked after every read, including end of stream. Thread.interrupted() clears the flag, so
    // the interrupt is reported only once.
    checkInterrupted();
  }

  private String formatMessage(Format aMessageFormat) {
    // A zero totalBytes gives an Infinity or NaN fraction here.
    double fraction = (double) bytesRead / totalBytes;
    return aMessageFormat.format(new Object[]{TextUtil.decodeUrl(name), Double.valueOf(fraction)});
  }

  private void startStatus() {
    // An unknown size (0) stores its handle in busyStatus, so updateProgress never reports
    // fractions for it.
    if (totalBytes == 0) {
      busyStatus = StatusEvent.startProgress(statusListeners.asListener(), this, formatMessage(startFormat));
    } else {
      fProgress = StatusEvent.startBusy(statusListeners.asListener(), this, formatMessage(startFormat));
    }
  }

  private void updateProgress(long aPosition) {
    if (fProgress != null) {
      double fraction = (double) aPosition / totalBytes;
      // Updates come in steps of at least 0.05. For 1000 expected bytes, the first update is at 50
      // bytes.
      if (fraction >= lastReportedFraction + 0.05 && lastReportedFraction <= 1d) {
        // Reading more than the expected size ends the fractional progress and switches to an
        // indeterminate status.
        if (fraction <= 1d) {
          fProgress.update(fraction, formatMessage(progressFormat));
        } else {
          //Early abandon of the progress bar.
          fProgress.end();
          fProgress = null;
          //Then infinite progress bar := busy state
          if (busyStatus == null) {
            busyStatus = StatusEvent.startProgress(statusListeners.asListener(), this, formatMessage(progressFormat));
          }

        }
        lastReportedFraction = fraction;
      }
    }
  }

  private void endStatus() {
    if (fProgress != null) {
      fProgress.finish(formatMessage(endFormat));
      fProgress = null;
    } else if (busyStatus != null) {
      busyStatus.finish(formatMessage(endFormat));
      busyStatus = null;
    }
  }

  /**
   * Resets to the last marked position. This method fires a status event.
   */
  @Override
  public synchronized void reset() throws IOException {
    in.reset();
    // The count rolls back to the mark, but lastReportedFraction stays. Nothing is reported again
    // until reading passes the old fraction plus 0.05.
    bytesRead = markedBytesRead;
    updateProgress(bytesRead);
  }

  /**
   * Marks the last read position of this stream to be able to return to it upon a reset().
   */
  @Override
  public synchronized void mark(int aReadlimit) {
    markedBytesRead = bytesRead;
    super.mark(aReadlimit);
  }

}
