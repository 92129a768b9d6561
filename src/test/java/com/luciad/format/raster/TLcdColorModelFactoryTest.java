/*
 * Builds a one-cell raster whose default value is 100, a colour map over -100 to 100 and a linear
 * converter. It then checks the index colour model that createColorModel derives from these three.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;
import java.awt.Color;
import org.junit.jupiter.api.Test;

/**
 * The default value of the rasters is cut out of the color map in color map units, that is after
 * the raster value converter.
 */
class TLcdColorModelFactoryTest {

  @Test
  void defaultValueIsCutOutInColorMapUnits() {
    // Raster value 100 is the default; the converter halves raster values, so it is 50 in the map.
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(),
                                                                  new TLcdRasterModelDescriptor("source", "raster", "RASTER"));
    model.addElement(new TLcdRaster(new TLcdXYBounds(0, 0, 1, 1), new ILcdTile[][]{{new TLcdByteArrayTile(new byte[1], 1, 1)}}, 1, 100, null),
                     ILcdModel.NO_EVENT);
    TLcdColorMap colorMap = new TLcdColorMap(new TLcdInterval(-100, 100), new double[]{-100, 0, 40, 60, 100},
                                             new Color[]{Color.blue, Color.green, Color.yellow, Color.orange, Color.red});
    ILcdRasterValueConverter converter = new TLcdLinearRasterValueConverter(-128, 127, 0, 2, 100, null);

    TLcdIndexColorModel colorModel = (TLcdIndexColorModel) TLcdColorModelFactory.createColorModel(model, colorMap, converter);

    // 50 lies nearer the top of -100 .. 100, so the map ends just below it.
    assertEquals(49, colorModel.getColorMap().getLevelInterval().getMax(), 1e-9);
    // Of the levels -100, 0, 40, 60 and 100, only those below the converted default 50 remain:
    // -100, 0 and 40, three levels.
    assertEquals(3, colorModel.getColorMap().getLevelCount());
  }
}
