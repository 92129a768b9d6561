/*
 * Reads 3 bytes, resets to a mark at the start, reads them again and closes, collecting the ids of
 * the status events. Rereading must not start a second progress, so START_BUSY and END_BUSY each
 * occur once.
 */
package com.luciad.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.luciad.util.TLcdStatusEvent;
import org.junit.jupiter.api.Test;

/**
 * The status events of the input stream that reports reading progress.
 */
class ProgressInputStreamTest {

  @Test
  void readingAgainAfterResetToStartKeepsOneProgress() throws IOException {
    List<Integer> ids = new ArrayList<>();
    // The expected length is 10 bytes, and there is one message format each for start, progress
    // and end.
    ProgressInputStream stream = new ProgressInputStream(new ByteArrayInputStream(new byte[10]), 10, new MessageFormat("start"),
                                                         new MessageFormat("progress"), new MessageFormat("end"), "source");
    stream.addStatusEventListener(aEvent -> ids.add(aEvent.getID()));
    // The read limit of 10 covers the whole stream, so reset returns to byte 0.
    stream.mark(10);
    stream.read(new byte[3]);
    stream.reset();
    stream.read(new byte[3]);
    stream.close();
    assertEquals(1, Collections.frequency(ids, TLcdStatusEvent.START_BUSY));
    assertEquals(1, Collections.frequency(ids, TLcdStatusEvent.END_BUSY));
  }
}
