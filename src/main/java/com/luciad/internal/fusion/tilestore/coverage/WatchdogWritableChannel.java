package com.luciad.internal.fusion.tilestore.coverage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.TimeUnit;
import com.luciad.internal.fusion.core.util.ILinClock;

/**
 * Writable channel that keeps waiting under control according to a watchdog timer. The watchdog timer is reset when the caller progresses. Otherwise,
 * the given runnable is executed repeatedly until writes progress again.
 */
public class WatchdogWritableChannel implements WritableByteChannel {

  /**
   * Without a write for 15 seconds, keepAlive starts running the caller's runnable.
   */
  private final static long TIMEOUT_MILLIS = 15 * 1000;

  private final WritableByteChannel channel;
  private final ILinClock clock;

  private long deadline;
  private boolean progressed = true;

  public WatchdogWritableChannel(WritableByteChannel channel, ILinClock clock) {
    this.channel = channel;
    this.clock = clock;
    deadline = nowMillis() + TIMEOUT_MILLIS;
  }

  @Override
  public synchronized int write(ByteBuffer buffer) throws IOException {
    int result = channel.write(buffer);
    // A normal write restarts the timer. A write after a detected stall only sets the flag, which
    // ends the wait loop in awaitProgress.
    if (progressed) {
      deadline =  nowMillis() + TIMEOUT_MILLIS;
    } else {
      progressed = true;
    }
    return result;
  }

  @Override
  public boolean isOpen() {
    return channel.isOpen();
  }

  @Override
  public void close() throws IOException {
    channel.close();
  }

  /**
   * Returns at once before the deadline. After it, runs the runnable repeatedly until a write
   * marks progress, then restarts the timer from the time of this call.
   */
  private synchronized void awaitProgress(Runnable runnable) {
    long now = nowMillis();
    if (now >= deadline) {
      progressed = false;
      // the deadline has passed
      while (!progressed) {
        // let the caller decide what to do
        runnable.run();
      }

      // and reset the deadline
      deadline = now + TIMEOUT_MILLIS;
    }
  }

  private long nowMillis() {
    // Converts the clock's own unit to milliseconds.
    return TimeUnit.MILLISECONDS.convert(clock.getTime(), clock.getTimeUnit());
  }

  /**
   * Has no effect for channels that are not watchdog channels.
   */
  public static void keepAlive(WritableByteChannel channel, Runnable runnable) {
    if (channel instanceof WatchdogWritableChannel) {
      ((WatchdogWritableChannel) channel).awaitProgress(runnable);
    }
  }
}
