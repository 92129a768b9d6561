package com.luciad.io;

import com.luciad.internal.util.TLinStringUtil;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.text.Format;

/**
 * Filter input stream to send an event to an {@link ILcdStatusListener} when a certain threshold is passed when reading from
 * the stream.
 */
class ProgressInputStream extends FilterInputStream {

  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  private long bytesRead = 0;
  private long markedBytesRead = 0;
  private final long size;
  private double lastReportedProgress = 0;
  private Format startFormat;
  private Format progressFormat;
  private Format endFormat;
  private boolean closed = false;
  private String sourceName;
  private TLcdStatusEvent.Progress indeterminateProgress;
  private TLcdStatusEvent.Progress progress;

  /**
   * Creates a new input stream.
   *
   * @param aInputStream   The data from the input stream is forwarded to our superclass.
   * @param aSize          The size of the stream, or 0 if unknown.
   * @param aStartMessage  A format message for starting the progress ("Opening ...").
   * @param aProgressMessage A format message for displaying actual progress ("Reading {1,number,percent}").
   * @param aEndMessage    A format message for ending the progress ("Done reading data from ...").
   * @param aSourceName    The name of the source, passed as first argument to the format messages.
   */
  public ProgressInputStream(InputStream aInputStream,
                             long aSize,
                             Format aStartMessage,
                             Format aProgressMessage,
                             Format aEndMessage,
                             String aSourceName) {
    super(aInputStream);
    size = aSize;
    startFormat = aStartMessage;
    progressFormat = aProgressMessage;
    endFormat = aEndMessage;
    sourceName = aSourceName;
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
   * Forwards the call to the input stream assigned to <code>in</code> and sends a
   * status event if the threshold was passed.
   */
  @Override
  public int read() throws IOException {
    int c = in.read();
    if (c >= 0) {
      updateReadCount(1);
    }

    return c;
  }

  private void checkInterrupted() throws InterruptedIOException {
    if (Thread.interrupted()) {
      InterruptedIOException exc = new InterruptedIOException("Interrupted in status input stream");
      // bytesTransferred is an int, so the count is clamped to Integer.MAX_VALUE.
      exc.bytesTransferred = bytesRead > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) bytesRead;
      throw exc;
    }
  }

  /**
   * Forwards the call to the input stream assigned to <code>in</code> and sends a
   * status event if the threshold was passed.
   */
  @Override
  public int read(byte[] b1) throws IOException {
    int nr = in.read(b1);
    // A -1 end-of-stream result is ignored by updateReadCount, which only counts positive values.
    updateReadCount(nr);
    return nr;
  }

  /**
   * Forwards the call to the input stream assigned to <code>in</code> and sends a
   * status event if the threshold was passed.
   */
  @Override
  public int read(byte[] b1, int off, int len) throws IOException {
    int nr = in.read(b1, off, len);
    updateReadCount(nr);
    return nr;
  }

  /**
   * Forwards the call to the input stream assigned to <code>in</code> and sends a
   * status event if the threshold was passed.
   */
  @Override
  public long skip(long n) throws IOException {
    long nr = in.skip(n);
    updateReadCount(nr);
    return nr;
  }

  /**
   * Calls <code>close()</code> on the input stream assigned to <code>in</code> and, on the first
   * call, ends the reported progress.
   */
  @Override
  public void close() throws IOException {
    in.close();

    // The closed flag makes repeated close calls end the progress only once, while the wrapped
    // stream is still closed each time.
    if (!closed) {
      endProgress();
    }
    closed = true;
  }

  private void updateReadCount(long aReadCount) throws InterruptedIOException {
    if (aReadCount > 0) {
      // Progress starts lazily on the first bytes read, so a stream that is never read reports
      // nothing.
      if (bytesRead == 0 && progress == null && indeterminateProgress == null) {
        startProgress();
      }
      bytesRead += aReadCount;
      updateProgress(bytesRead);
    }
    // Checked after every read, skip or end of stream, so an interrupted thread stops reading with
    // InterruptedIOException.
    checkInterrupted();
  }


  private String formatMessage(Format aFormat) {
    // With size 0 this is infinity or NaN; it is still passed to the format as the second
    // argument.
    double progress = (double) bytesRead / (double) size;
    return aFormat.format(new Object[]{TLinStringUtil.replaceURIEscapedCharactersInSourceName(sourceName), progress});
  }

  private void startProgress() {
    // Size 0 means unknown, so an indeterminate progress is used and updateProgress never reports.
    if (size == 0) {
      indeterminateProgress = TLcdStatusEvent.startIndeterminateProgress(fStatusEventSupport.asListener(), this, formatMessage(startFormat));
    } else {
      progress = TLcdStatusEvent.startProgress(fStatusEventSupport.asListener(), this, formatMessage(startFormat));
    }
  }

  private void updateProgress(long aReadCount) {
    if (progress != null) {
      double progress = ((double) aReadCount) / (double) size;
      // Reports only after a further 5% gain, for example at 0.05, 0.10 and so on, so at most
      // about 20 updates occur.
      if (progress >= (lastReportedProgress + .05) && lastReportedProgress <= 1) { //update progress at most 20 times
        if (progress <= 1) {
          this.progress.progress(progress, formatMessage(progressFormat));
        } else { //switch to indeterminate progress
          this.progress.end();
          this.progress = null;
          if (indeterminateProgress == null) {
            indeterminateProgress = TLcdStatusEvent.startIndeterminateProgress(fStatusEventSupport.asListener(), this, formatMessage(progressFormat));
          }
        }
        lastReportedProgress = progress;
      }
    }
  }

  private void endProgress() {
    if (progress != null) {
      progress.end(formatMessage(endFormat));
      progress = null;
    } else if (indeterminateProgress != null) {
      indeterminateProgress.end(formatMessage(endFormat));
      indeterminateProgress = null;
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    in.reset();
    // Going back to the mark also moves the counted bytes back; a lower value is only reported
    // after reaching lastReportedProgress + 0.05 again.
    bytesRead = markedBytesRead;
    updateProgress(bytesRead);
  }

  @Override
  public synchronized void mark(int readlimit) {
    markedBytesRead = bytesRead;
    super.mark(readlimit);
  }
}
