/*
 * Writes a minimal COLOR table to a temporary directory and checks that the loader builds a symbol
 * set from it, with null passed for every other table path.
 */
package com.luciad.internal.geosym;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GeoSym loader reads a COLOR file whose ids run from 1 to its row count, beside the tables the
 * build ships.
 */
class GeoSymLoaderTest {

  @TempDir
  Path fDirectory;

  @Test
  void loadsColorsNumberedFromOne() throws Exception {
    // The table holds a header row, a row with only a semicolon, then colors with ids 1 and 2,
    // numbered from one.
    Path colors = Files.writeString(fDirectory.resolve("COLOR.TXT"),
                                    "id|name|red|green|blue\n;\n1|black|0|0|0\n2|white|255|255|255\n");

    assertNotNull(new GeoSymLoader().loadSymbols("VMap Level 0", null, null, null, null, colors.toString(), new GeoSymIconCache()));
  }
}
