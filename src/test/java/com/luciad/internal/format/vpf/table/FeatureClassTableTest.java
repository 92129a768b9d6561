/*
 * Writes a feature class attribute table with VpfTestFiles, loads it through FeatureClassTable and
 * looks up descriptions by feature class name, including a repeated class and one that is missing.
 */
package com.luciad.internal.format.vpf.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.luciad.format.vpf.VpfTestFiles;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The feature class table job (what FeatureClassTable.main runs on its coverage's FCA table): the
 * description of each feature class is read from a feature class attribute table that the test
 * writes; a class that appears twice keeps the description of its last row.
 */
class FeatureClassTableTest {

  @Test
  void readsTheDescriptionOfEachFeatureClass(@TempDir Path aDir) throws Exception {
    Path fca = aDir.resolve("fca");
    VpfTestFiles.writeTable(fca, "id=I,fclass=T,descr=T",
                            new Object[]{1, "watrcrsl", "Water Course"},
                            new Object[]{2, "lakea", "Lake"},
                            new Object[]{3, "watrcrsl", "River"});

    FeatureClassTable table = new FeatureClassTable(fca.toString(), new VpfInputStreamFactory(new TLcdInputStreamFactory()));

    assertEquals("Lake", table.getDescription("lakea"));
    // Row 3 comes after row 1 for the same class, so its description River replaces Water Course.
    assertEquals("River", table.getDescription("watrcrsl"));
    // A class that is not in the table gives null rather than an exception.
    assertNull(table.getDescription("coastl"));
  }
}
