/*
 * Builds a minimal one-tile CADRG raster whose boundary rectangle descriptor carries a given scale
 * string, and checks the identifier that the CADRG format's raster scale provider gives it.
 */
package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdCADRGBoundaryRectangleDescriptor;
import com.luciad.format.raster.TLcdCADRGRaster;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * The CADRG format labels a raster by the scale of its boundary rectangle when that scale can be
 * read, and by the default label otherwise.
 */
class CadrgFormatTest {

  @Test
  void unreadableResolutionGivesTheDefaultLabel() {
    RasterScaleProvider scales = new CadrgFormat(new LucyEnvImpl(null, null), new TLcyProperties()).createRasterScaleProvider();
    // A scale string the provider can read is used as the label unchanged.
    assertEquals("10M", scales.getId(raster("10M")));
    // The test expects 0.5M not to be read as a scale, so the default label, Visible range, comes
    // back.
    assertEquals("Visible range", scales.getId(raster("0.5M")));
  }

  /**
   * Only the scale string varies: the raster covers 0 to 1 on both axes with a single 1×1 image
   * tile, and the other descriptor fields are fixed.
   */
  private static TLcdCADRGRaster raster(String aScale) {
    TLcdCADRGBoundaryRectangleDescriptor descriptor = new TLcdCADRGBoundaryRectangleDescriptor("CADRG", "55:1", aScale, '1', "NIMA", 1, 1);
    return new TLcdCADRGRaster(new TLcdLonLatBounds(0, 0, 1, 1), 1, 1, new ILcdTile[][]{{new TLcdRenderedImageTile(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB))}}, 1, descriptor);
  }
}
