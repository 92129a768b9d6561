package com.luciad.format.grib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.model.ILcdModel;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TLcdGRIBModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void decodesAMessage() throws Exception {
    ILcdModel model = new TLcdGRIBModelDecoder().decode(GRIBTestFiles.write(fDirectory, "t.grb", 11).toString());
    TLcdGRIBModelDescriptor descriptor = (TLcdGRIBModelDescriptor) model.getModelDescriptor();
    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    System.out.println(descriptor.getParameterName() + " " + descriptor.getUnit() + " " + raster.getBounds() + " v(4.5,51.5)=" + descriptor.getRasterValueConverter().rasterToData(raster.retrieveValue(4.5, 51.5)));
    assertEquals(21.0, descriptor.getRasterValueConverter().rasterToData(raster.retrieveValue(5.5, 49.5)), 1e-9);
  }
}
