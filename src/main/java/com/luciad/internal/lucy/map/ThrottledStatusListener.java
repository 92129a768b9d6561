/*
 * Forwards status events to a wrapped listener in throttled and rescaled form, and only for calls
 * made on the AWT event dispatch thread; calls from other threads are dropped. Start and end
 * events are replaced by two fixed instances, and progress events are reissued with the localized
 * updating-view text.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

import java.awt.EventQueue;

/**
 * Wrapper class for a status listener that throttles the status events
 * it forwards.
 */
public class ThrottledStatusListener implements ILcdStatusListener {

  private static final double minProgressStep = 0.1;
  private static final long minTimeStep = 150L;

  private static final double minProgressStepAlt = 0.1;
  private static final long minTaskInterval = 100L;

  private ILcdStatusListener statusListener;

  private long lastUpdateTime = -1L;
  private long taskInterval = -1L;
  private long lastStartTime = -1L;
  private double lastProgress = -1.0;

  private final TLcdStatusEvent startEvent;
  private final TLcdStatusEvent endEvent;

  private static final String UPDATING_VIEW_TEXT = TLcyLang.getString("Updating view ...");

  public ThrottledStatusListener(ILcdStatusListener aStatusListener) {
    this.statusListener = aStatusListener;
    this.startEvent = new TLcdStatusEvent(this, 1, UPDATING_VIEW_TEXT, 0.1, false);
    this.endEvent = new TLcdStatusEvent(this, 2, "", 0.0, false);
  }

  @Override
  public void statusChanged(TLcdStatusEvent aStatusEvent) {
    int id = aStatusEvent.getID();
    double progress = aStatusEvent.getValue();

    if (EventQueue.isDispatchThread()) {
      long time = System.currentTimeMillis();

      boolean skip = false;
      TLcdStatusEvent new_event = null;

      // id 1 starts a task, id 2 ends it
      if (id == 1) {
        new_event = startEvent;
        if (lastStartTime != -1L) {
          taskInterval = time - lastStartTime;
        }
      }
      else if (id == 2) {
        new_event = endEvent;
        lastStartTime = time;
      }
      else {
        long time_delta = time - lastUpdateTime;
        double progress_delta = progress - lastProgress;

        // A progress event is skipped when less than 150 ms and less than 0.1 progress have passed
        // since the previous call. Both reference values are updated even for skipped events.
        if (lastUpdateTime != -1L && time_delta < minTimeStep && lastProgress != -1.0 && progress_delta < minProgressStep) {
          skip = true;
        }
        else {
          // Maps progress 0..1 onto 0.1..1.0, above the start event's 0.1; for example, 0.5
          // becomes 0.55.
          new_event = new TLcdStatusEvent(this, id, UPDATING_VIEW_TEXT, 0.1 + 0.9 * progress, false);
        }

        lastProgress = progress;
      }

      // When a task starts less than 100 ms after the previous one ended, every event is
      // suppressed, start and end included, until a slower start is measured.
      boolean lot_of_tasks = taskInterval != -1L && taskInterval < minTaskInterval;

      if (!lot_of_tasks && !skip) {
        statusListener.statusChanged(new_event);
      }

      lastUpdateTime = time;
    }
  }

}
