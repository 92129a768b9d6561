package com.luciad.io;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.text.Format;

class StatusOutputStream extends FilterOutputStream {
  /**
   * 51200 bytes must be written between progress events.
   */
  private static final long PROGRESS_BYTE_STEP = 50*1024;
  private static final long PROGRESS_INTERVAL_MS = 500;

  // actual number of bytes written
  private long bytesWritten = 0;

  // number of bytes written the last time that we issued a progress event
  private long bytesAtLastProgress = 0;
  /**
   * Starts at 0, so the first step past 51200 bytes always fires an event.
   */
  private long lastProgressTime = 0;

  private Format startMessage, progressMessage, endMessage;
  private boolean closed = false;
  private boolean started = false;
  private String fDestinationName;
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  private final boolean blockingHint;

  /**
   * Constructor which takes 3 messageformats that will be used for start, progress and end event message formatting
   * @param aOutputStream The output stream to be reported on
   * @param aStartMessage The message format that will be used for start event message formatting
   * @param aProgressMessage The message format that will be used for progress event message formatting
   * @param aEndMessage The message format that will be used for end event message formatting
   * @param aDestinationName The destination name that is passed to the message formats
   * @param aBlockingHint The blocking hint set on the fired status events
   */
  public StatusOutputStream(OutputStream aOutputStream, Format aStartMessage, Format aProgressMessage, Format aEndMessage,
                            String aDestinationName, boolean aBlockingHint) {
    super(aOutputStream);
    startMessage = aStartMessage;
    progressMessage = aProgressMessage;
    endMessage = aEndMessage;
    fDestinationName = aDestinationName;
    blockingHint = aBlockingHint;
  }

  /**
   * Fire a start status event, if none was fired yet
   */
  public void start() {
    startIfNeeded();
  }

  // event ids: 1 = start, 2 = finish, 3 = progress
  private void startIfNeeded() {
    if (!started) {
      fireStatusEvent(new TLcdStatusEvent(this, 1, formatMessage(startMessage)));
      started = true;
    }
  }

  private String formatMessage(Format aFormat) {
    // The message gets the destination name and the kilobytes written, e.g. 51300 bytes gives
    // about 50.1.
    return aFormat.format(new Object[]{fDestinationName, new Double(bytesWritten / 1024.0)});
  }

  public void addStatusEventListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusEventListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  // overrides for FilterOutputStream

  @Override
  public void write(int b) throws IOException {
    out.write(b);
    onBytesWritten(1);
  }

  @Override
  public void write(byte[] b) throws IOException {
    out.write(b);
    onBytesWritten(b.length);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
    onBytesWritten(len);
  }

  @Override
  public void close() throws IOException {
    // super.close() flushes and closes the wrapped stream. The end event still fires once, even
    // when nothing was written and no start event fired.
    super.close();
    if (!closed) {
      fireStatusEvent(new TLcdStatusEvent(this, 2, formatMessage(endMessage)));
    }
    closed = true;
  }

  // helper methods

  private void onBytesWritten(int aWriteCount) throws InterruptedIOException {
    startIfNeeded();
    bytesWritten += aWriteCount;
    // A null progressMessage disables progress events. The start and end formats are always used
    // and must be non-null.
    if (progressMessage != null && bytesWritten > bytesAtLastProgress+PROGRESS_BYTE_STEP) {
      long time = System.currentTimeMillis();
      // fire an event if lastProgressTime was long enough ago
      if (time - lastProgressTime > PROGRESS_INTERVAL_MS) {
        fireStatusEvent(new TLcdStatusEvent(this, 3, formatMessage(progressMessage)));
        lastProgressTime = time;
      }
      // The byte baseline moves even when the time check suppressed the event, so the next
      // candidate needs another 51200 bytes.
      bytesAtLastProgress = bytesWritten;
    }
    // Checked after the write, so the bytes are already written. Thread.interrupted() clears the
    // flag.
    checkInterrupted();
  }

  private void checkInterrupted() throws InterruptedIOException {
    if (Thread.interrupted()) {
      InterruptedIOException exc = new InterruptedIOException("Interrupted in status output stream");
      exc.bytesTransferred = (int)bytesWritten;
      throw exc;
    }
  }

  private void fireStatusEvent(TLcdStatusEvent aEvent) {
    aEvent.setBlockingHint(blockingHint);
    fStatusEventSupport.fireStatusEvent(aEvent);
  }
}
