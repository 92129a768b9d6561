package com.luciad.internal.format.vpf.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.vpf.VpfTestFiles;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.reference.TLcdGridReference;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reference table job: a library reference table of data type MAP gives a grid reference whose
 * unit of measure is the length of the table's unit in metres.
 */
class VpfReferenceLoaderTest {

  @Test
  void mapTableUnitOfMeasureIsTheUnitsLengthInMetres(@TempDir Path aDir) throws Exception {
    assertEquals(0.0254, unitOfMeasure(aDir.resolve("in"), "IN"), 1e-12);
    assertEquals(1000.0, unitOfMeasure(aDir.resolve("km"), "KM"), 1e-9);
  }

  private static double unitOfMeasure(Path aDir, String aUnits) throws Exception {
    Path grt = Files.createDirectories(aDir).resolve("grt");
    VpfTestFiles.writeTable(grt, "id=I,data_type=T,units=T,geo_datum_code=T,projection_code=T,parameter1=F,parameter2=F",
                            new Object[]{1, "MAP", aUnits, "WGE", "MC", 0f, 1f});
    VpfReferenceLoader loader = new VpfReferenceLoader(grt.toString(), new VpfInputStreamFactory(new TLcdInputStreamFactory()));
    return ((TLcdGridReference) loader.getModelReference()).getUnitOfMeasure();
  }
}
