package com.luciad.internal.fusion.tilestore.coverage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TLinDirectByteBufferAllocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file tile container's main prints the table of contents of a container file that the
 * container itself wrote: one line per stored tile (a replaced tile points at its history), then
 * the fill and waste figures.
 */
class FileTileContainerTest {

  @Test
  void mainDumpsTheTilesTheContainerWrote(@TempDir Path aDir) throws Exception {
    Path file = aDir.resolve("0.tc");
    long[] time = {1000};
    ILinClock clock = new ILinClock() {
      @Override
      public TimeUnit getTimeUnit() {
        return TimeUnit.MILLISECONDS;
      }

      @Override
      public long getTime() {
        return time[0];
      }
    };
    FileTileContainer container = new FileTileContainer(file, 4, new ContainerListener() {
      public void opened() { }
      public void put() { }
      public void got() { }
      public void deleted() { }
      public void synced() { }
      public void closed() { }
      public void fileLengthAfterOpening(long aLength) { }
      public void fileLengthBeforeClosing(long aLength) { }
    }, new TLinDirectByteBufferAllocator("toc", 4, 32), clock);
    container.open();
    assertTrue(container.readTile(1, Channels.newChannel(new ByteArrayInputStream(new byte[]{1, 2, 3})), null));
    time[0] = 2000;
    assertTrue(container.readTile(3, Channels.newChannel(new ByteArrayInputStream(new byte[]{4, 5, 6, 7, 8})), null));
    // the sync step of a put task (TileContainer.deleteTile): writes the dirty TOC range
    container.deleteTile(3);
    container.close();

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream systemOut = System.out;
    System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    try {
      FileTileContainer.main(new String[]{file.toString()});
    } finally {
      System.setOut(systemOut);
    }
    // header 16 bytes, TOC 4 * 8 bytes; each entry a 24-byte header and its content
    List<String> lines = out.toString(StandardCharsets.UTF_8).lines().toList();
    assertEquals(file.toString(), lines.get(0));
    assertEquals("index:offset:length:time:history", lines.get(1));
    assertEquals("1:48:3:1000:-1", lines.get(2));
    assertEquals("3:75:5:2000:-1", lines.get(3));
    assertTrue(lines.contains("#tiles=2"), lines.toString());
    assertTrue(lines.contains("%fill=50.0"), lines.toString());
    assertTrue(lines.contains("#usedCapacityInBytes=104"), lines.toString());
  }
}
