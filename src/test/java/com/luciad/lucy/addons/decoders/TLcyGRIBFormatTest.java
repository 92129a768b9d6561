package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.grib.GRIBTestFiles;
import com.luciad.format.grib.TLcdGRIBBulletinModelDescriptor;
import com.luciad.format.grib.TLcdGRIBModelDescriptor;
import com.luciad.format.grib.gxy.TLcdGRIBRasterPainter;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdMultivaluedRasterModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GRIB add-on's format: a hand-written GRIB bulletin of a temperature and the u and v wind
 * components decodes through the format's decoder into one raster model per message and a
 * multi-valued model of the wind, and the format's layer factory paints the temperature in
 * weather colours and the wind with weather icons.
 */
class TLcyGRIBFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void bulletinDecodesIntoRastersAndAWindModelWithTheirLayers() throws Exception {
    TLcyGRIBFormat format = new TLcyGRIBFormat(new LucyEnvImpl(null, null), new TLcyProperties());
    ILcdModel bulletin = format.createModelDecoders()[0].decode(GRIBTestFiles.write(fDirectory, "forecast.grb", 11, 33, 34).toString());

    assertInstanceOf(TLcdGRIBBulletinModelDescriptor.class, bulletin.getModelDescriptor());
    assertTrue(format.isModelOfFormat(bulletin));
    ILcdModelTreeNode messages = (ILcdModelTreeNode) bulletin;
    assertEquals(4, messages.modelCount());
    ILcdModel temperature = messages.getModel(0);
    TLcdGRIBModelDescriptor descriptor = (TLcdGRIBModelDescriptor) temperature.getModelDescriptor();
    assertEquals("K", descriptor.getUnit());
    // The north-west corner of each cell is its grid point: (5.5, 49.5) lies in the cell of the
    // southern row's second point, whose value is 21.
    ILcdRaster raster = (ILcdRaster) temperature.elements().nextElement();
    assertEquals(21.0, descriptor.getRasterValueConverter().rasterToData(raster.retrieveValue(5.5, 49.5)), 0.01);
    ILcdModel wind = messages.getModel(3);
    assertInstanceOf(TLcdMultivaluedRasterModelDescriptor.class, wind.getModelDescriptor());
    assertTrue(format.isModelOfFormat(wind));

    ILcdGXYLayerFactory layerFactory = format.createStyledGXYLayerFactory();
    TLcdGXYLayer temperatureLayer = (TLcdGXYLayer) layerFactory.createGXYLayer(temperature);
    assertNotNull(((ILcdRasterPainter) temperatureLayer.getGXYPainterProvider()).getColorModel());
    TLcdGXYLayer windLayer = (TLcdGXYLayer) layerFactory.createGXYLayer(wind);
    assertNotNull(assertInstanceOf(TLcdGRIBRasterPainter.class, windLayer.getGXYPainterProvider()).getGRIBIcon());
  }
}
