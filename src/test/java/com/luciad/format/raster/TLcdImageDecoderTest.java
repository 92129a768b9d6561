package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.luciad.util.TLcdCodecException;
import com.luciad.util.TLcdSharedBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An image file that the toolkit cannot decode is reported as a codec failure.
 */
class TLcdImageDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void corruptImageFailsInsteadOfWaitingForever() throws Exception {
    Path file = fDirectory.resolve("corrupt.gif");
    Files.writeString(file, "GIF89a but not an image");

    assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertThrows(TLcdCodecException.class, () ->
        new TLcdImageDecoder().readTile(file.toString(), 0, 0, 0, 0, 0, TLcdSharedBuffer.getBufferInstance())));
  }
}
