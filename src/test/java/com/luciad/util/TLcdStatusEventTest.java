/*
 * Drives a progress object from start to end and records every status event the listener gets,
 * then checks their kinds, progress values, messages, task id and source. A second test copies a
 * start event under another source.
 */
package com.luciad.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * A task's progress as the status bar hears it: one start, its updates, one end, all under one
 * task id.
 */
class TLcdStatusEventTest {

  @Test
  void progressSendsStartUpdatesAndOneEnd() {
    List<TLcdStatusEvent<String>> events = new ArrayList<>();
    ILcdStatusListener<String> listener = events::add;
    try (TLcdStatusEvent.Progress<String> progress = TLcdStatusEvent.startProgress(listener, "decoder", "Loading")) {
      // An update without a message keeps the start message, Loading.
      progress.progress(0.5);
      // 1.7 is above 1, so the event carries 1.0.
      progress.progress(1.7, "Almost");
      // end comes before the try block closes the progress, and only four events are expected, so
      // closing after end must send nothing more.
      progress.end("Done");
    }
    assertEquals(4, events.size());
    assertEquals(List.of(TLcdStatusEvent.START_BUSY, TLcdStatusEvent.PROGRESS, TLcdStatusEvent.PROGRESS, TLcdStatusEvent.END_BUSY),
                 events.stream().map(TLcdStatusEvent::getID).toList());
    assertEquals(0.5, events.get(1).getProgress());
    assertEquals("Loading", events.get(1).getMessage());
    assertEquals(1.0, events.get(2).getProgress(), "progress is clamped to 1");
    assertEquals("Done", events.get(3).getMessage());
    assertEquals(1, events.stream().map(TLcdStatusEvent::getTaskID).distinct().count());
    assertEquals("decoder", events.get(0).getSource());
  }

  @Test
  void copyKeepsTheTaskUnderAnotherSource() {
    List<TLcdStatusEvent<String>> events = new ArrayList<>();
    // The indeterminate start sends one event, which is the one copied under the view source.
    TLcdStatusEvent.startIndeterminateProgress(events::add, "decoder", "Loading");
    TLcdStatusEvent<String> copy = TLcdStatusEvent.cloneAs("view", events.get(0));
    assertEquals("view", copy.getSource());
    assertEquals(events.get(0).getTaskID(), copy.getTaskID());
    assertEquals(true, copy.isProgressIndeterminate());
  }
}
