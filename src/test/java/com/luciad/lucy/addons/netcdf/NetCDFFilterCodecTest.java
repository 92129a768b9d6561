package com.luciad.lucy.addons.netcdf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.netcdf.NetCDFTestFiles;
import com.luciad.format.netcdf.TLcdNetCDFFilteredModel;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NetCDF format add-on's workspace codec wrapper: the vertical level chosen on a decoded NetCDF
 * model is saved beside it and chosen again on the same data decoded anew. The file is decoded the
 * way the add-on's decoder does behind its licence check.
 */
class NetCDFFilterCodecTest {

  @TempDir
  Path fDirectory;

  @Test
  void savedLevelIsChosenAgainOnTheRestoredModel() throws Exception {
    Path file = NetCDFTestFiles.writeTemperature(fDirectory);
    TLcdNetCDFFilteredModel saved = NetCDFTestFiles.decode(file, "temp", "NetCDF");
    TLcdDimensionAxis<TLcdISO19103Measure> level = saved.retrieveDimensionAxis(TLcdISO19103Measure.class, null);
    // The levels are listed from 500 to 850 hPa, and the first is shown at first.
    assertEquals(100f, NetCDFTestFiles.sample(saved, 0, 2));
    saved.setFilterParameter(level, saved.getDimension(level).getValues().get(1), 0);
    assertEquals(0f, NetCDFTestFiles.sample(saved, 0, 2));

    NetCDFFilterCodec codec = new NetCDFFilterCodec(null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    codec.encodeObjectExtra(null, saved, null, out);
    TLcdNetCDFFilteredModel restored = NetCDFTestFiles.decode(file, "temp", "NetCDF");
    assertEquals(100f, NetCDFTestFiles.sample(restored, 0, 2));
    codec.decodeObjectExtra(null, restored, null, new ByteArrayInputStream(out.toByteArray()));

    assertEquals(saved.getFilterParameter(level), restored.getFilterParameter(level));
    assertEquals(0f, NetCDFTestFiles.sample(restored, 0, 2));
  }
}
