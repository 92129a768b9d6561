/*
 * Pass-through readable channel that adds up the bytes read from the wrapped channel and, at most
 * about once per second, reports progress toward a known total size to a callback. Close and
 * isOpen go straight to the wrapped channel.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.util.TLfnProgress;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

class ProgressReportingChannel implements ReadableByteChannel {

  private static final long PROGRESS_INTERVAL_MILLIS = 1000L;

  private ReadableByteChannel channel;
  private long totalTransferSize;
  private ILfnProgressCallback progressCallback;
  private long startTimeMillis = TLinTileStoreUtil.sClock.getTimeUnit().toMillis(TLinTileStoreUtil.sClock.getTime());
  private long bytesRead;
  private long lastProgressTimeMillis;

  ProgressReportingChannel(ReadableByteChannel aDelegate, long aTotalTransferSize, ILfnProgressCallback aCallback) {
    channel = aDelegate;
    totalTransferSize = aTotalTransferSize;
    progressCallback = aCallback;
  }

  @Override
  public void close() throws IOException {
    channel.close();
  }

  @Override
  public boolean isOpen() {
    return channel.isOpen();
  }

  @Override
  public int read(ByteBuffer aDestination) throws IOException {
    int read = channel.read(aDestination);
    bytesRead += read;
    long currentTime = TLinTileStoreUtil.sClock.getTimeUnit().toMillis(TLinTileStoreUtil.sClock.getTime());
    if (read > 0) {
      // A report needs a positive total and at least 1000 ms since the previous report. Because
      // lastProgressTimeMillis starts at zero, reads at clock times 1500 ms and 2200 ms report at
      // 1500 and skip 2200, since 2200 is below 2500.
      if (totalTransferSize > 0 && currentTime >= lastProgressTimeMillis + PROGRESS_INTERVAL_MILLIS) {
        TLfnProgress progress = new TLfnProgress(startTimeMillis, bytesRead, totalTransferSize, TLinCoreUtil.getTimeLeft(totalTransferSize, 0L, bytesRead, startTimeMillis));
        progressCallback.progress(progress);
        lastProgressTimeMillis = currentTime;
      }
    }
    return read;
  }


}
