package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.core.util.ILinClock;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.TimeUnit;

/**
 * Allows a regular {@link WritableByteChannel} to receive keep alive signals.
 * <p/>
 * The keep alive period is currently hardcoded to 15 seconds.
 */
public class TLinKeepAliveWritableByteChannel implements WritableByteChannel {

  /**
   * Milliseconds, matching nowMillis(): 15 * 1000 = 15000 ms.
   */
  private static final long KEEP_ALIVE_PERIOD = 15 * 1000;

  private final WritableByteChannel delegate;
  private final ILinClock clock;

  private long nextKeepAliveTime;
  /**
   * False only while sendKeepAliveIfDue waits for the keep-alive to write through this channel.
   */
  private boolean writtenSinceKeepAlive = true;

  public TLinKeepAliveWritableByteChannel(WritableByteChannel aDelegate, ILinClock aClock) {
    delegate = aDelegate;
    clock = aClock;
    nextKeepAliveTime = nowMillis() + KEEP_ALIVE_PERIOD;
  }

  @Override
  public synchronized int write(ByteBuffer aSource) throws IOException {
    int result = delegate.write(aSource);
    // A normal write postpones the next keep-alive by a full period. The first write after a
    // keep-alive starts only clears the flag and leaves the deadline to sendKeepAliveIfDue.
    if (writtenSinceKeepAlive) {
      nextKeepAliveTime = nowMillis() + KEEP_ALIVE_PERIOD;
    } else {
      writtenSinceKeepAlive = true;
    }
    return result;
  }

  @Override
  public boolean isOpen() {
    return delegate.isOpen();
  }

  @Override
  public void close() throws IOException {
    delegate.close();
  }

  private synchronized void sendKeepAliveIfDue(Runnable aKeepAlive) {
    long currentTimeMillis = nowMillis();
    if (currentTimeMillis >= nextKeepAliveTime) {
      writtenSinceKeepAlive = false;
      // aKeepAlive must write through this channel on the same thread, which already holds this
      // object's lock. The loop only ends once such a write sets the flag.
      while (!writtenSinceKeepAlive) {
        aKeepAlive.run();
      }
      nextKeepAliveTime = currentTimeMillis + KEEP_ALIVE_PERIOD;
    }
  }

  private long nowMillis() {
    // Converts whatever unit the clock reports into milliseconds, so it can be compared with
    // KEEP_ALIVE_PERIOD.
    return TimeUnit.MILLISECONDS.convert(clock.getTime(), clock.getTimeUnit());
  }

  /**
   * Sends a keep alive, using the specified writer if:
   * <ul>
   *   <li>the specified channel is a {@link TLinKeepAliveWritableByteChannel}; and</li>
   *   <li>a keep alive signal is due; and</li>
   *   <li>no other normal data were sent since due time.</li>
   * </ul>
   */
  public static void keepAlive(WritableByteChannel aChannel, Runnable aKeepAlive) {
    // For any other channel, aKeepAlive is not run.
    if (aChannel instanceof TLinKeepAliveWritableByteChannel) {
      ((TLinKeepAliveWritableByteChannel) aChannel).sendKeepAliveIfDue(aKeepAlive);
    }
  }
}
