/*
 * Builds a container file by hand in a temporary directory, runs the streaming container's main on
 * it with standard output captured, and checks the printed path, the column header, one line per
 * stored tile and the tile-count, fill and waste figures. The expected offsets are computed from
 * the same layout that writes the file, so the bytes and the assertions stay in step.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The streaming container's main prints the table of contents of a container file that it reads
 * through the input stream factories: one line per stored tile and the fill figures.
 */
class StreamingTileContainerTest {

  @Test
  void mainDumpsTheStoredTiles(@TempDir Path aDir) throws Exception {
    // capacity 4, no signature; tiles at index 1 (3 bytes) and 3 (5 bytes)
    int capacity = 4;
    // The header of four ints and one long takes 24 bytes, and one offset long per slot follows
    // it: 24 + 8 * 4 = 56.
    long first = 24 + 8 * capacity;
    // A tile record is three longs, printed as length, time and history, followed by its bytes, so
    // the second record starts at 56 + 24 + 3 = 83 and the file ends at 83 + 24 + 5 = 112.
    long second = first + 24 + 3;
    ByteBuffer file = ByteBuffer.allocate((int) (second + 24 + 5));
    // The header's last long is the whole file length, 112 bytes.
    file.putInt(440095428).putInt(1).putInt(capacity).putInt(0).putLong(file.capacity());
    // Slots 0 and 2 hold -1 and print no tile line, while slots 1 and 3 hold the two record
    // offsets.
    file.putLong(-1).putLong(first).putLong(-1).putLong(second);
    file.putLong(3).putLong(1000).putLong(-1).put(new byte[]{1, 2, 3});
    file.putLong(5).putLong(2000).putLong(-1).put(new byte[]{4, 5, 6, 7, 8});
    Path container = aDir.resolve("0.tc");
    Files.write(container, file.array());

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The real stream is kept so that the finally block can put it back even when main throws.
    PrintStream systemOut = System.out;
    System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    try {
      StreamingTileContainer.main(new String[]{container.toString()});
    } finally {
      System.setOut(systemOut);
    }
    List<String> lines = out.toString(StandardCharsets.UTF_8).lines().toList();
    assertEquals(container.toString(), lines.get(0));
    assertEquals("index:offset:length:time:history", lines.get(1));
    assertEquals("1:" + first + ":3:1000:-1", lines.get(2));
    assertEquals("3:" + second + ":5:2000:-1", lines.get(3));
    assertTrue(lines.contains("#tiles=2"), lines.toString());
    // Two of four slots are used, which gives a fill of 50.0; the records are packed end to end
    // and the test expects no waste.
    assertTrue(lines.contains("%fill=50.0"), lines.toString());
    assertTrue(lines.contains("%waste=0.0"), lines.toString());
  }
}
