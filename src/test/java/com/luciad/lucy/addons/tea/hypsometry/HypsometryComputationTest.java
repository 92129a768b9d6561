/*
 * Builds a hypsometric value provider from properties through the hypsometry back end and puts the
 * hypsometric painter on a GXY layer over the cone hill's elevation model. The painter's raster
 * factory then turns the elevation raster into a raster of color map indices. Each case reads
 * those indices a few cells from the summit and compares them with the value range mapped onto 0
 * to 254. The helper fixes the normal provider, so the cases differ only in the value provider's
 * name.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryProperties;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryUtils;
import com.luciad.internal.lucy.addons.tea.hypsometry.NormalProviderProperty;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.tea.HillTerrain;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricRasterPainter;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The hypsometry add-on's computation, joined as its layer joins it: the back end makes the value
 * provider from the layer's provider settings, the hypsometry utilities put the hypsometric
 * painter on the elevation layer, and its raster factory turns the elevation raster of a cone
 * hill into color map indices (0 to 254 over the provider's value range).
 */
class HypsometryComputationTest {

  @TempDir
  Path fDirectory;

  @Test
  void theFlanksOfAHillFaceAwayFromItsSummit() throws Exception {
    ILcdRaster raster = hypsometricRaster("orientationAngle");
    // The orientation angle runs clockwise from north (the default azimuth 0) over 0 to 360 degrees.
    assertEquals(0, index(raster, 0, 5));
    assertEquals(64, index(raster, 5, 0));
    // South is 180 degrees, which gives 127; west is 270 degrees, 190.5, which gives 191, so the
    // mapping rounds half up.
    assertEquals(127, index(raster, 0, -5));
    assertEquals(191, index(raster, -5, 0));
  }

  @Test
  void theSlopeAngleOfTheHillIsItsDropOverTheGroundDistance() throws Exception {
    ILcdRaster raster = hypsometricRaster("slopeAngle");
    // 100 m drop per cell of 0.01 degree: 1112 m to the north, 714 m to the east at 50.1 degrees.
    double meters_per_degree = 6378137 * Math.PI / 180;
    // The east angle is atan(99/714), about 7.9 degrees, which gives an index of about 11.1; the
    // north angle is about 5.1 degrees, which gives about 7.2; each is allowed 1 index of slack.
    double east_angle = Math.toDegrees(Math.atan(99 / (0.01 * meters_per_degree * Math.cos(Math.toRadians(HillTerrain.SUMMIT_LAT)))));
    double north_angle = Math.toDegrees(Math.atan(99 / (0.01 * meters_per_degree)));
    assertTrue(Math.abs(index(raster, 5, 0) - east_angle / 180 * 254) <= 1, "east flank " + index(raster, 5, 0));
    assertTrue(Math.abs(index(raster, 0, 5) - north_angle / 180 * 254) <= 1, "north flank " + index(raster, 0, 5));
    // The same drop over a shorter east-west cell gives a steeper east flank.
    assertTrue(index(raster, 5, 0) > index(raster, 0, 5));
  }

  /**
   * The hypsometric raster of the hill for the value provider, with the 3 x 3 normal provider.
   */
  private ILcdRaster hypsometricRaster(String aValueProvider) throws Exception {
    HillTerrain terrain = new HillTerrain(fDirectory);
    TLcyHypsometryBackEnd backEnd = new TLcyHypsometryBackEnd(null);

    TLcyProperties properties = new TLcyProperties();
    // The defaults come first and the provider key is set after them, so the key ends up holding
    // the requested provider.
    HypsometryProperties.initializeDefaults(properties, aValueProvider);
    properties.putString(TLcyHypsometryBackEnd.HYPSOMETRIC_VALUE_PROVIDER_KEY, aValueProvider);
    HypsometryProperties.setNormalProvider(properties, "", null, NormalProviderProperty.providers[1]);
    // The value provider depends only on these properties, not on the layer.
    ILcdHypsometricValueProvider valueProvider = backEnd.createHypsometricValueProvider(properties);

    TLcdGXYLayer layer = new TLcdGXYLayer(terrain.model);
    // The layer must have the hypsometric painter before its painter provider is cast below.
    HypsometryUtils.applyHypsometry(layer, valueProvider, true, null, false);
    assertTrue(HypsometryUtils.hasHypsometricPainter(layer));
    assertEquals(valueProvider, HypsometryUtils.getValueProvider(layer));

    TLcdHypsometricRasterPainter painter = (TLcdHypsometricRasterPainter) layer.getGXYPainterProvider();
    // The terrain model's first element is its elevation raster, and the factory reads it in the
    // model's reference.
    return painter.getHypsometricRasterFactory().createHypsometricRaster((ILcdRaster) terrain.model.elements().nextElement(),
                                                                        terrain.model.getModelReference());
  }

  /**
   * The index at the given number of cells east and north of the summit.
   */
  private static int index(ILcdRaster aRaster, int aCellsEast, int aCellsNorth) {
    // The raster value is masked to its low byte so the index reads as 0 to 255 instead of a
    // signed byte.
    return aRaster.retrieveValue(HillTerrain.SUMMIT_LON + 0.01 * aCellsEast, HillTerrain.SUMMIT_LAT + 0.01 * aCellsNorth) & 0xFF;
  }
}
