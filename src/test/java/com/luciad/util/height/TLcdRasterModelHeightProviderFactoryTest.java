/*
 * Checks that the raster height provider factory accepts required properties it handles and
 * returns a provider rather than null. One test gives a multilevel raster a pixel density. The
 * other gives a single raster only a minimum valid height.
 */
package com.luciad.util.height;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRaster;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.shape.shape2D.TLcdXYBounds;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class TLcdRasterModelHeightProviderFactoryTest {

  // A required pixel density sorts the levels of a multilevel raster and is not left over as an
  // unsupported property of each level.
  @Test
  void multilevelRasterTakesARequiredPixelDensity() throws Exception {
    // Two empty levels are enough, since only acceptance of the property is checked and no heights
    // are read.
    TLcdMultilevelRaster raster = new TLcdMultilevelRaster( new TLcdXYBounds(), new ILcdRaster[]{new TLcdRaster(), new TLcdRaster()} );
    Map<String, Object> required = new HashMap<>();
    required.put( "pixelDensity", 1.0 );
    // The last map is left empty, so only the required map carries properties.
    assertNotNull( new TLcdRasterModelHeightProviderFactory().createModelElementHeightProvider( raster, required, new HashMap<>() ) );
  }

  // A lower valid height alone is enough; the upper one keeps its default.
  @Test
  void rasterTakesOnlyAMinimumValidHeight() throws Exception {
    Map<String, Object> required = new HashMap<>();
    // The value is autoboxed to an Integer, not a Double.
    required.put( "minValidHeight", -500 );
    assertNotNull( new TLcdRasterModelHeightProviderFactory().createModelElementHeightProvider( new TLcdRaster(), required, new HashMap<>() ) );
  }
}
