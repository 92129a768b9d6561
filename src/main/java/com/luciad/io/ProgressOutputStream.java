package com.luciad.io;

import com.luciad.util.StatusListener;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusSupport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.text.Format;

/**
 * This output stream reports on the current number of bytes transferred to the status listeners.
 * You can do many things with such a stream ... Mostly used with a progress bar in the UI.
 */
class ProgressOutputStream extends FilterOutputStream {

  // only fire event every UPDATE_BYTES_THRESHOLD bytes
  private static final long UPDATE_BYTES_THRESHOLD = 50 * 1024;
  // max 1 event every UPDATE_INTERVAL_MS milliseconds
  private static final long UPDATE_INTERVAL_MS = 500;
  private long bytesWritten = 0;
  private long lastReportedBytes = 0;
  /**
   * Starting at 0 lets the first crossing of the byte threshold always report.
   */
  private long lastUpdateTime = 0;
  private Format startFormat;
  private Format progressFormat;
  private Format endFormat;
  private String name;
  private StatusHandle fProgress;
  private final StatusSupport statusListeners = new StatusSupport<StatusListener>();

  /**
   * Constructor.
   *
   * @param aOut - the stream for which you want status reporting.
   * @param aStartBusyMessageFormat - the message format for the start of the busy state.
   * @param aProgressMessageFormat - the message format for updating the progress.
   * @param aEndBusyMessageFormat - the message format for the end of the busy state.
   * @param aName this stream was opened on.
   */
  public ProgressOutputStream(OutputStream aOut, Format aStartBusyMessageFormat, Format aProgressMessageFormat, Format aEndBusyMessageFormat, String aName) {
    super(aOut);
    startFormat = aStartBusyMessageFormat;
    progressFormat = aProgressMessageFormat;
    endFormat = aEndBusyMessageFormat;
    name = aName;
  }

  public void start() {
    startStatus();
  }

  private void startStatus() {
    // This is idempotent. start() and every write call it, so status starts exactly once even when
    // start() is skipped.
    if (fProgress == null) {
      fProgress = StatusEvent.startProgress(statusListeners.asListener(), this, formatMessage(startFormat));
    }
  }

  private String formatMessage(Format aFormat) {
    // The second argument is in kilobytes as a double, e.g. 2,097,152 bytes gives 2048.0.
    return aFormat.format(new Object[]{name, Double.valueOf(bytesWritten / 1024.0)});
  }

  /**
   * Adds a listener to this stream.
   */
  public void addStatusListener(StatusListener aListener) {
    statusListeners.addStatusListener(aListener);
  }

  /**
   * Removes a listener from this stream.
   */
  public void removeStatusListener(StatusListener aListener) {
    statusListeners.removeStatusListener(aListener);
  }

  @Override
  public void write(int aOut) throws IOException {
    out.write(aOut);
    countBytes(1);
  }

  @Override
  public void write(byte[] aOut) throws IOException {
    // Delegating straight to out counts the array once. FilterOutputStream would route it through
    // write(byte[], int, int) and count it twice.
    out.write(aOut);
    countBytes(aOut.length);
  }

  @Override
  public void write(byte[] aOut, int aOffset, int aLen) throws IOException {
    // This avoids FilterOutputStream's byte-by-byte loop.
    out.write(aOut, aOffset, aLen);
    countBytes(aLen);
  }

  @Override
  public void close() throws IOException {
    // super.close() flushes and closes out first. If it throws, the end status is not fired.
    super.close();
    if (fProgress != null) {
      fProgress.finish(formatMessage(endFormat));
      fProgress = null;
    }
  }

  private void countBytes(int aCount) throws InterruptedIOException {
    startStatus();
    bytesWritten += aCount;
    // A progress update needs more than 51,200 new bytes and more than 500 ms since the last
    // update.
    if (progressFormat != null && bytesWritten > lastReportedBytes + UPDATE_BYTES_THRESHOLD) {
      long lTime = System.currentTimeMillis();
      if (lTime - lastUpdateTime > UPDATE_INTERVAL_MS) {
        if (fProgress != null) {
          fProgress.updateMessage(formatMessage(progressFormat));
        }
        lastUpdateTime = lTime;
      }
      // The byte mark moves even when the time check suppressed the update, so the next attempt
      // needs another 50 KiB.
      lastReportedBytes = bytesWritten;
    }
    checkInterrupted();
  }

  private void checkInterrupted() throws InterruptedIOException {
    // Thread.interrupted() clears the flag, so the interrupt is reported by one write only.
    if (Thread.interrupted()) {
      InterruptedIOException e = new InterruptedIOException("Interrupted in status output stream");
      e.bytesTransferred = (int) bytesWritten;
      throw e;
    }
  }

}
