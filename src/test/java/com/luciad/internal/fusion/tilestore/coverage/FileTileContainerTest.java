/*
 * Fills a file tile container of either format with two tiles under a settable fake clock, closes
 * it, then runs the class's main on the file with System.out captured and checks the printed table
 * of contents line by line. A third test checks that the versioned container deletes its emptied
 * file on close and takes a tile again after reopening.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TLinDirectByteBufferAllocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mains of the two file tile containers print the table of contents of a container file that
 * the container itself wrote: one line per stored tile, then the fill and waste figures.
 */
class FileTileContainerTest {

  /**
   * Shared mutable time read by fClock; fill sets it to 2000 before the second put, so the two
   * tiles get different time stamps.
   */
  private final long[] fTime = {1000};

  private final ILinClock fClock = new ILinClock() {
    @Override
    public TimeUnit getTimeUnit() {
      return TimeUnit.MILLISECONDS;
    }

    @Override
    public long getTime() {
      return fTime[0];
    }
  };

  /**
   * A listener that ignores every event, so containers can be built without observing them.
   */
  private static final ContainerListener LISTENER = new ContainerListener() {
    public void opened() { }
    public void put() { }
    public void got() { }
    public void deleted() { }
    public void synced() { }
    public void closed() { }
    public void fileLengthAfterOpening(long aLength) { }
    public void fileLengthBeforeClosing(long aLength) { }
  };

  @Test
  void mainDumpsTheTilesTheContainerWrote(@TempDir Path aDir) throws Exception {
    Path file = aDir.resolve("0.tc");
    fill(new FileTileContainer(file, 4, LISTENER, new TLinDirectByteBufferAllocator("toc", 4, 32), fClock));
    // header 16 bytes, TOC 4 * 8 bytes; each entry a 24-byte header and its content
    List<String> lines = dump(file, false);
    // Fields are index, offset, length, time and history: tile 1 starts at 48 = 16-byte header + 4
    // * 8 TOC bytes, holds 3 bytes and was stored at time 1000.
    assertEquals("1:48:3:1000:-1", lines.get(2));
    // Tile 3 follows tile 1's 24-byte entry header and 3 content bytes: 48 + 24 + 3 = 75.
    assertEquals("3:75:5:2000:-1", lines.get(3));
    // Both entries with their headers take (24 + 3) + (24 + 5) = 56 bytes, plus 48 of header and
    // TOC gives 104.
    assertTrue(lines.contains("#usedCapacityInBytes=104"), lines.toString());
  }

  @Test
  void mainOfTheVersionedContainerDumpsTheTilesItWrote(@TempDir Path aDir) throws Exception {
    Path file = aDir.resolve("0.tc");
    fill(new FileTileContainer2(aDir, file, 4, LISTENER, new TLinDirectByteBufferAllocator("toc", 4, 32), 0, fClock));
    // header 24 bytes, TOC 4 * 8 bytes
    List<String> lines = dump(file, true);
    // The same layout shifted by the 24-byte header: 24 + 32 = 56 for tile 1, and 56 + 24 + 3 = 83
    // for tile 3.
    assertEquals("1:56:3:1000:-1", lines.get(2));
    assertEquals("3:83:5:2000:-1", lines.get(3));
  }

  @Test
  void theVersionedContainerTakesATileAgainAfterItsEmptiedFileWasDeleted(@TempDir Path aDir) throws Exception {
    Path file = aDir.resolve("0.tc");
    FileTileContainer2 container = new FileTileContainer2(aDir, file, 4, LISTENER, new TLinDirectByteBufferAllocator("toc", 4, 32), 0, fClock);
    container.open();
    assertTrue(container.readTile(1, Channels.newChannel(new ByteArrayInputStream(new byte[]{1, 2, 3})), null));
    // TileContainer.hasTile clears the slot; the last close then deletes the emptied file
    container.hasTile(1);
    container.close();
    assertFalse(Files.exists(file));
    // Reopening has to create the file anew and accept a tile at the same index with different
    // content.
    container.open();
    assertTrue(container.readTile(1, Channels.newChannel(new ByteArrayInputStream(new byte[]{4, 5})), null));
    container.close();
  }

  private void fill(TileContainer aContainer) throws Exception {
    aContainer.open();
    // readTile stores the channel's bytes as the tile at that index and returns true when the
    // container took it.
    assertTrue(aContainer.readTile(1, Channels.newChannel(new ByteArrayInputStream(new byte[]{1, 2, 3})), null));
    fTime[0] = 2000;
    assertTrue(aContainer.readTile(3, Channels.newChannel(new ByteArrayInputStream(new byte[]{4, 5, 6, 7, 8})), null));
    // the sync step of a put task (TileContainer.deleteTile): writes the dirty TOC range
    aContainer.deleteTile(3);
    aContainer.close();
  }

  private static List<String> dump(Path aFile, boolean aVersioned) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream systemOut = System.out;
    // main prints to System.out, so the stream is swapped for a buffer and restored in finally
    // even when main throws.
    System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    try {
      if (aVersioned) {
        FileTileContainer2.main(new String[]{aFile.toString()});
      } else {
        FileTileContainer.main(new String[]{aFile.toString()});
      }
    } finally {
      System.setOut(systemOut);
    }
    List<String> lines = out.toString(StandardCharsets.UTF_8).lines().toList();
    // The first line echoes the file path and the second is the column legend, so the tile rows
    // start at index 2.
    assertEquals(aFile.toString(), lines.get(0));
    assertEquals("index:offset:length:time:history", lines.get(1));
    assertTrue(lines.contains("#tiles=2"), lines.toString());
    // Two of the four TOC slots hold a tile, so the fill is 50.0 percent.
    assertTrue(lines.contains("%fill=50.0"), lines.toString());
    return lines;
  }
}
