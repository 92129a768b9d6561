/*
 * Hands out one-slot event lists through createEvent, then in logProfile waits for the queue,
 * reads each event's start and end profiling counters, and logs each part's duration and the
 * overall span. It also logs the host time elapsed since construction. logProfile and dispose both
 * clear the pending list, so each event is reported at most once.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.view.opencl.ClCommandQueue;
import com.luciad.internal.view.opencl.ClUtil;
import com.luciad.util.Disposable;
import com.luciad.view.graphics.context.EventList;

import java.nio.LongBuffer;
import java.util.ArrayList;

/**
 * Helper for measuring kernel execution time.
 */
class KernelProfiler implements Disposable {

  private final ClCommandQueue commandQueue;
  private long startNanos;
  private final ArrayList<EventList> pendingEvents = new ArrayList<EventList>();

  public KernelProfiler(ClCommandQueue commandQueue) {
    this.commandQueue = commandQueue;
    startNanos = System.nanoTime();
  }

  /**
   * Provides an event for profiling this execution.
   *
   * @param name   a name for the part profiled
   * @param kernel the kernel executed
   * @return an event for profiling
   */
  public EventList createEvent(String name, Object kernel) {
    EventList events = OpenClImageEngine.imageFormatQuery.getBufferFactory().newEventList(1);
    pendingEvents.add(events);
    return events;
  }

  public void logProfile() {
    // Blocks until every queued command has completed, so each recorded event has its profiling
    // counters ready before they are read.
    commandQueue.finish();
    long endTime = System.nanoTime();

    StringBuilder msg = new StringBuilder();
    msg.append("Profiling info:\n");
    msg.append("  parts: ");
    // Sentinels for the earliest start and latest end seen across all recorded events.
    long minStart = Long.MAX_VALUE;
    long maxEnd = Long.MIN_VALUE;
    for (EventList event : pendingEvents) {
      // An id of 0 is treated as no recorded event, so a placeholder entry is written instead of
      // querying the device.
      if (event.getEventId(0) == 0) {
        msg.append(String.format("", 0.0)).append("").append(" / ");
      } else {
        long eid = event.getEventId(0);
        ClUtil.checkCode(OpenClImageEngine.kernelArgSetter.waitForEvent(eid), "Error waiting for kernel event.");

        LongBuffer time = OpenClImageEngine.imageFormatQuery.getBufferFactory().newLongBuffer(1);
        ClUtil.checkCode(OpenClImageEngine.kernelArgSetter.getEventProfilingInfo(eid, 4738/*CL_PROFILING_COMMAND_START*/,
                                                                                 time, null), "Could not retrieve start execution time");
        long start = time.get(0);
        // Resets the position so the end query writes into the same single slot.
        time.rewind();
        ClUtil.checkCode(OpenClImageEngine.kernelArgSetter.getEventProfilingInfo(eid, 4739/*CL_PROFILING_COMMAND_END*/,
                                                                                 time, null), "Could not retrieve end execution time");
        long end = time.get(0);
        msg.append(String.format("", ((end - start) * 0.001))).append("").append(" / ");
        minStart = Math.min(start, minStart);
        maxEnd = Math.max(end, maxEnd);
      }
    }
    // Trims the separator left after the last part; with no parts nothing was appended.
    if (!pendingEvents.isEmpty()) {
      msg.setLength(msg.length() - " / ".length());
      msg.append("\n");
    }
    msg.append("  total: ");
    // The span from the earliest start to the latest end, followed by host time since
    // construction.
    msg.append(String.format("", ((maxEnd - minStart) * 0.001))).append("").append(" / ");
    msg.append(String.format("", ((endTime - startNanos) * 0.001))).append("");

    OpenClImageEngine.LOGGER.info(msg.toString());
    // Clearing lets the same profiler measure a next batch.
    pendingEvents.clear();
  }

  @Override
  public void dispose() {
    pendingEvents.clear();
  }

}
