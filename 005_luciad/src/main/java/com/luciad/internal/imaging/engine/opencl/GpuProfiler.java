/*
 * Hands out one-slot event buffers for enqueued OpenCL commands and later logs the device
 * execution time of each. A caller writes an event handle into the buffer returned by newEvent.
 * logProfilingInfo finishes the queue, reads each event's start and end counters, and logs one
 * duration per event. It then logs the span from the earliest start to the latest end, and the
 * host wall-clock time since construction. The event list is emptied after each log, but
 * startNanos is set only in the constructor.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.view.render.gpu.cl.CLCommandQueue;
import com.luciad.internal.view.render.gpu.cl.CLErrors;
import com.luciad.util.Disposable;
import com.luciad.view.gpu.memory.HandleBuffer;

import java.nio.LongBuffer;
import java.util.ArrayList;

class GpuProfiler implements Disposable {
  private final CLCommandQueue queue;
  private long startNanos;
  /**
   * One slot per newEvent call, in call order, so the logged parts follow the order in which
   * events were requested.
   */
  private final ArrayList<HandleBuffer> events = new ArrayList<HandleBuffer>();

  public GpuProfiler(CLCommandQueue queue) {
    this.queue = queue;

    this.startNanos = System.nanoTime();
  }

  public HandleBuffer newEvent(String name, Object holder) {
    HandleBuffer event = CLRuntime.MEMORY.getBufferFactory().createHandleBuffer(1);
    events.add(event);
    return event;
  }

  public void logProfilingInfo() {
    // Draining the queue first makes the host time include all enqueued work before any event is
    // queried.
    queue.finish();
    long finishNanos = System.nanoTime();
    StringBuilder infoBuilder = new StringBuilder();
    infoBuilder.append("Profiling info:\n");
    infoBuilder.append("  parts: ");
    long startTime = Long.MAX_VALUE;
    long endTime = Long.MIN_VALUE;
    for (HandleBuffer event : events) {
      // A slot still holding 0 never received an event handle and is logged as a 0.0 us part.
      if (event.get(0) != 0) {
        long sharedEvent = event.get(0);
        //wait for event to complete.
        CLErrors.check(
            CLRuntime.CL.waitForEvent(sharedEvent),
            "Error waiting for kernel event."
        );
        LongBuffer queryResult = CLRuntime.MEMORY.getBufferFactory().createLongBuffer(1);
        // 4738 = CL_PROFILING_COMMAND_START
        CLErrors.check(
            CLRuntime.CL.getEventProfilingInfo(
                sharedEvent,
                4738,
                queryResult,
                null
            ),
            "Could not retrieve start execution time"
        );
        long startEvent = queryResult.get(0);
        // Resets the shared result buffer so the end counter is read into index 0 again.
        queryResult.rewind();
        // 4739 = CL_PROFILING_COMMAND_END
        CLErrors.check(
            CLRuntime.CL.getEventProfilingInfo(
                sharedEvent,
                4739,
                queryResult,
                null
            ),
            "Could not retrieve start execution time"
        );
        long endEvent = queryResult.get(0);
        // OpenCL profiling counters are in nanoseconds, so multiplying by 0.001 gives
        // microseconds. For example, 2500 ns prints as "   2.5 us".
        infoBuilder.append(String.format("%6.1f", (endEvent - startEvent) * 0.001)).append(" us").append(" / ");
        startTime = Math.min(startEvent, startTime);
        endTime = Math.max(endEvent, endTime);
      } else {
        infoBuilder.append(String.format("%6.1f", (double) 0)).append(" us").append(" / ");
      }
    }
    if (!events.isEmpty()) {
      // Strips the separator that follows the last part.
      infoBuilder.setLength(infoBuilder.length() - " / ".length());
      infoBuilder.append("\n");
    }
    infoBuilder.append("  total: ");
    infoBuilder.append(
        String.format("%7.1f", (endTime - startTime) * 0.001))
        .append(" us")
        .append(" / ");
    // Host-side elapsed nanoseconds since construction, converted to microseconds in the same way.
    infoBuilder.append(String.format("%7.1f", (finishNanos - startNanos) * 0.001)).append(" us");
    CLRuntime.LOG.info(infoBuilder.toString());

    events.clear();
  }

  @Override
  public void dispose() {
    events.clear();
  }
}
