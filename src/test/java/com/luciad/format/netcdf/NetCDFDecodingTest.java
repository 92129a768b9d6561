package com.luciad.format.netcdf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionInterval;
import java.nio.file.Path;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetCDFDecodingTest {

  @TempDir
  Path fDirectory;

  @Test
  void decodesTheGridOfTheFilteredTime() throws Exception {
    TLcdNetCDFFilteredModel model = NetCDFTestFiles.decode(NetCDFTestFiles.writeTemperature(fDirectory), "temp", "NetCDF");
    assertEquals("NetCDF", model.getModelDescriptor().getTypeName());
    assertEquals(4.0, model.getBounds().getLocation().getX(), 0.6);
    TLinAWTImage image = (TLinAWTImage) ALcdImage.fromDomainObject(model.elements().nextElement());
    assertEquals(4, image.getConfiguration().getWidth());
    // Rows run from north to south: the first row holds the northernmost latitude.
    assertEquals(21f, image.getRenderedImage().getData().getSampleFloat(1, 0, 0));

    TLcdDimensionAxis<Date> time = model.retrieveDimensionAxis(Date.class, null);
    model.setFilterParameter(time, TLcdDimensionInterval.createSingleValue(Date.class, new Date(1577858400000L)), 0);
    image = (TLinAWTImage) ALcdImage.fromDomainObject(model.elements().nextElement());
    assertEquals(102f, image.getRenderedImage().getData().getSampleFloat(2, 2, 0));
  }
}
