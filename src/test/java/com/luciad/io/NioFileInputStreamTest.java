/*
 * Opens temporary files with the memory-mapped stream and reads them byte by byte, both at the end
 * of a short file and at the start of a file larger than 2 GB.
 */
package com.luciad.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The memory-mapped file stream that the input stream factory opens when NIO is on.
 */
class NioFileInputStreamTest {

  @Test
  void singleByteReadsAtEndOfFile(@TempDir Path aDir) throws IOException {
    File file = Files.write(aDir.resolve("two.bin"), new byte[]{7, 8}).toFile();
    try (NioFileInputStream stream = new NioFileInputStream(file)) {
      assertEquals(7, stream.read());
      assertEquals(8, stream.read());
      assertEquals(-1, stream.read());
      // Reads past the end keep returning -1, and available stays 0.
      assertEquals(-1, stream.read());
      assertEquals(0, stream.available());
    }
  }

  @Test
  void readsAFileLargerThanTwoGigabytes(@TempDir Path aDir) throws IOException {
    File file = aDir.resolve("large.bin").toFile();
    try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
      // 3 GiB is more than a single mapping can cover, because a mapped buffer is indexed by int.
      raf.setLength(3L << 30);
      // The file pointer is still at 0, so byte 9 lands first, and the extended rest reads as 0.
      raf.write(9);
    }
    try (NioFileInputStream stream = new NioFileInputStream(file)) {
      assertEquals(9, stream.read());
      assertEquals(0, stream.read());
    }
  }
}
