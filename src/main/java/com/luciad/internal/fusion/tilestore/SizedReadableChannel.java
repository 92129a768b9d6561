/*
 * Wraps a byte channel so that every read that returns bytes also reports a progress event. The
 * event carries the running byte total, the size (or an unknown bound when the size is negative)
 * and an estimated time left. The start time is fixed when the channel is built, so time spent
 * before the first read counts in the estimate. isOpen and close go straight to the wrapped
 * channel.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.util.TLfnProgress;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * A readable channel of known size that reports, after each read, how many of its bytes have been
 * read as progress to a callback. A size of -1 means unknown, and the progress has no bound then.
 */
class SizedReadableChannel implements ReadableByteChannel {

  private final ReadableByteChannel fDelegate;
  private final long fSize;
  private final ILfnProgressCallback<?> fCallback;
  private final long fStartTime = System.currentTimeMillis();
  private long fRead;

  SizedReadableChannel(ReadableByteChannel aDelegate, long aSize, ILfnProgressCallback<?> aCallback) {
    fDelegate = aDelegate;
    fSize = aSize;
    fCallback = aCallback;
  }

  @Override
  public int read(ByteBuffer aTarget) throws IOException {
    int read = fDelegate.read(aTarget);
    // Only positive counts are progress: -1 at end of stream and 0 when nothing was read report
    // nothing. Example: size 1000 with reads of 400 and 600 reports 400 of 1000, then 1000 of
    // 1000.
    if (read > 0) {
      fRead += read;
      long timeLeft = fSize < 0 ? TLfnProgress.UNKNOWN_TIME_LEFT : TLinCoreUtil.getTimeLeft(fSize, 0, fRead, fStartTime);
      fCallback.progress(new TLfnProgress(fStartTime, fRead, fSize < 0 ? TLfnProgress.UNKNOWN_BOUND : fSize, timeLeft));
    }
    return read;
  }

  @Override
  public boolean isOpen() {
    return fDelegate.isOpen();
  }

  @Override
  public void close() throws IOException {
    fDelegate.close();
  }
}
