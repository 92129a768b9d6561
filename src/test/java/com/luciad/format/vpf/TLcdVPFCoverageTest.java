/*
 * Writes the VpfTestFiles database, empties towerp.pft and opens coverage pop. It checks that the
 * coverage leaves out the unreadable point class but still describes the readable line class.
 */
package com.luciad.format.vpf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A coverage of a database the test writes, whose point feature table "towerp.pft" is empty and
 * cannot be read.
 */
class TLcdVPFCoverageTest {

  @TempDir
  Path fDirectory;

  @Test
  void hasNoFeatureClassForAnUnreadableFeatureTable() throws Exception {
    assertNull(coverageWithEmptyTowerTable().getFeatureClass("towerp"));
  }

  @Test
  void describesTheReadableFeatureClasses() throws Exception {
    // Roads is the fca description of roadl, the only line feature class.
    assertArrayEquals(new String[]{"Roads"}, coverageWithEmptyTowerTable().getLineFeatureClassesDescription());
  }

  private TLcdVPFCoverage coverageWithEmptyTowerTable() throws Exception {
    VpfTestFiles.writeDatabase(fDirectory);
    // The file is overwritten after writeDatabase, so the rest of the database stays as written.
    Files.write(fDirectory.resolve("lib").resolve("pop").resolve("towerp.pft"), new byte[0]);
    return new TLcdVPFDatabase(fDirectory.toString()).getLibrary("lib").getCoverage("pop");
  }
}
