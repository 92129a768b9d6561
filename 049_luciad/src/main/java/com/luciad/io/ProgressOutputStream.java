package com.luciad.io;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.text.Format;

/**
 * <p/>
 * Filter output stream to send an event to an {@link ILcdStatusListener} when a certain threshold is passed when writing to
 * the stream.
 */
class ProgressOutputStream extends FilterOutputStream {

  /**
   * Progress is reported only after a further 50 KiB written and at least 500 ms since the last
   * report.
   */
  private static final long PROGRESS_THRESHOLD = 50 * 1024; // 50Kb
  private static final long TIME_INTERVAL = 500; // 500 ms

  private long bytesWritten;
  private long lastReportedBytes;
  private long lastReportTime;
  private Format startFormat;
  private Format progressFormat;
  private Format endFormat;
  private String destinationName;
  private TLcdStatusEvent.Progress progress;
  private final TLcdStatusEventSupport fStatusEventSupport;

  /**
   * Constructs a new output stream.
   *
   * @param aOutputStream The output stream to which data is written.
   */
  public ProgressOutputStream(OutputStream aOutputStream,
                              Format aStartMessage,
                              Format aProgressMessage,
                              Format aEndMessage,
                              String aDestinationName) {
    super(aOutputStream);
    fStatusEventSupport = new TLcdStatusEventSupport<>();

    bytesWritten = 0;
    lastReportedBytes = 0;
    lastReportTime = 0;
    startFormat = aStartMessage;
    progressFormat = aProgressMessage;
    endFormat = aEndMessage;
    destinationName = aDestinationName;
  }

  public void start() {
    startIfNeeded();
  }

  private void startIfNeeded() {
    if (progress == null) {
      progress = TLcdStatusEvent.startIndeterminateProgress(fStatusEventSupport.asListener(), this, formatMessage(startFormat));
    }
  }

  private String formatMessage(Format aFormat) {
    // The second format argument is the written amount in KiB, for example 1536 bytes gives 1.5.
    return aFormat.format(new Object[]{destinationName, new Double(bytesWritten / 1024.0)});
  }

  /**
   * Adds a listener.
   *
   * @param aStatusListener the listener to add
   */
  public void addStatusEventListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  /**
   * Removes a listener.
   *
   * @param aStatusListener the listener to remove
   */
  public void removeStatusEventListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Writes the specified byte to this output stream. The general contract for
   * <code>write</code> is that one byte is written to the output stream. The
   * byte to be written is the eight low-order bits of the argument
   * <code>b</code>. The 24 high-order bits of <code>b</code> are ignored.
   * <p/>
   * This forwards the byte to the output stream assigned to <code>out</code>
   * and adds it to the internal write count.
   *
   * @param b the <code>byte</code>.
   * @throws IOException if an I/O error occurs. In particular, an
   *                     <code>IOException</code> may be thrown if the
   *                     output stream has been closed.
   */
  @Override
  public void write(int b) throws IOException {
    out.write(b);
    // Counted only after the write succeeds, so a failing write does not advance the progress.
    updateWriteCount(1);
  }

  /**
   * Writes all bytes of the specified byte array to this output stream.
   * <p/>
   * This calls <code>write(b[])</code> on the output stream assigned to <code>out</code>
   * and adds the number of written bytes to the internal write count.
   *
   * @param b   the data.
   * @throws IOException if an I/O error occurs. In particular, an
   *                     <code>IOException</code> is thrown if the output
   *                     stream is closed.
   */
  @Override
  public void write(byte b[]) throws IOException {
    out.write(b);
    updateWriteCount(b.length);
  }

  /**
   * Writes <code>len</code> bytes from the specified byte array
   * starting at offset <code>off</code> to this output stream.
   * The general contract for <code>write(b, off, len)</code> is that
   * some of the bytes in the array <code>b</code> are written to the
   * output stream in order; element <code>b[off]</code> is the first
   * byte written and <code>b[off+len-1]</code> is the last byte written
   * by this operation.
   * <p/>
   * This calls <code>write(b, off, len)</code> on the output stream assigned to <code>out</code>
   * and adds the number of written bytes to the internal write count.
   *
   * @param b   the data.
   * @param off the start offset in the data.
   * @param len the number of bytes to write.
   * @throws IOException if an I/O error occurs. In particular, an
   *                     <code>IOException</code> is thrown if the output
   *                     stream is closed.
   */
  @Override
  public void write(byte b[], int off, int len) throws IOException {
    out.write(b, off, len);
    updateWriteCount(len);
  }

  /**
   * Closes this output stream and releases any system resources
   * associated with the stream.
   * <p/>
   * This closes the underlying output stream and ends the reported progress, if any.
   *
   * @throws IOException if an I/O error occurs. In particular, an
   *                     <code>IOException</code> is thrown if the output
   *                     stream is closed.
   */
  @Override
  public void close() throws IOException {
    // FilterOutputStream.close flushes then closes out; progress is ended afterwards, and only
    // once because progress is nulled.
    super.close();
    if (progress != null) {
      progress.end(formatMessage(endFormat));
      progress = null;
    }
  }

  /**
   * The internal update write count operation. Reports progress when the threshold has been passed
   * and enough time has elapsed since the last report.
   *
   * @param aWriteCount the writecount.
   */
  private void updateWriteCount(int aWriteCount) throws InterruptedIOException {
    // Each write starts an indeterminate progress if none is running, including after close has
    // ended the previous one.
    startIfNeeded();
    bytesWritten += aWriteCount;
    if (progressFormat != null && bytesWritten > (lastReportedBytes + PROGRESS_THRESHOLD)) {
      long time = System.currentTimeMillis();
      if (time - lastReportTime > TIME_INTERVAL) {
        if (progress != null) {
          progress.indeterminateProgress(formatMessage(progressFormat));
        }
        lastReportTime = time;
      }
      // The byte threshold moves on even when the time interval suppresses a report, so suppressed
      // writes wait for another 50 KiB.
      lastReportedBytes = bytesWritten;
    }
    checkInterrupted();
  }

  private void checkInterrupted() throws InterruptedIOException {
    if (Thread.interrupted()) {
      InterruptedIOException exc = new InterruptedIOException("Interrupted in status output stream");
      // The cast wraps for totals above Integer.MAX_VALUE.
      exc.bytesTransferred = (int) bytesWritten;
      throw exc;
    }
  }
}
