/*
 * Gives text to LonLatParser and checks the polygons it returns point by point, then checks the
 * single-coordinate readers and the formatters. Each expected point is written as a lon, lat pair
 * in decimal degrees, and the comments work out the degrees-minutes-seconds to decimal
 * conversions.
 */
package selveria.cfmu.map.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.luciad.shape.ILcdPolygon;

/**
 * Text typed in the geometry panel becomes polygons: coordinates in a run (only separators
 * between them) form one polygon, other text or a new line starts the next, bracketed comments
 * are ignored; both "ddmm[ss]Ndddmm[ss]E" and "Nddmm[ss]Edddmm[ss]" are read.
 */
class LonLatParserTest {

  /**
   * The values are read as lon, lat pairs, so the point count is half their number. Each
   * coordinate is compared within 1e-5 degrees.
   */
  private static void assertPoints(ILcdPolygon aPolygon, double... aLonLats) {
    assertEquals(aLonLats.length / 2, aPolygon.getPointCount());
    for (int i = 0; i < aPolygon.getPointCount(); i++) {
      assertEquals(aLonLats[2 * i], aPolygon.getPoint(i).getX(), 1e-5, "lon of point " + i);
      assertEquals(aLonLats[2 * i + 1], aPolygon.getPoint(i).getY(), 1e-5, "lat of point " + i);
    }
  }

  @Test
  void typedCoordinatesBecomePolygons() {
    // The comma and the semicolon keep the first three points in one polygon. The CRLF ends that
    // polygon, and the bracketed comment is skipped together with the coordinate inside it. "N4700
    // E00200" is read as one point even with the space inside it.
    List<ILcdPolygon> shapes = LonLatParser.parseShapes(
        "453000N0013000E, 460000N0013000E; 460000N0020000E\r\n(DEAC 500000N0100000E) N4700 E00200 - N4730E00300");

    assertEquals(2, shapes.size());
    // 453000N is 45°30'00", which is 45.5; 0013000E is 1°30', which is 1.5.
    assertPoints(shapes.get(0), 1.5, 45.5, 1.5, 46, 2, 46);
    // N4730 is 47°30', which is 47.5, and E00300 is 3.
    assertPoints(shapes.get(1), 2, 47, 3, 47.5);
  }

  @Test
  void southWestAndSecondsAreRead() {
    // Both points are separated only by a space, so they form a single polygon.
    List<ILcdPolygon> shapes = LonLatParser.parseShapes("S4530W00130 N453015E0013045");

    assertEquals(1, shapes.size());
    // S and W make the values negative: S4530 gives -45.5 and W00130 gives -1.5. With seconds,
    // N453015 is 45 + 30/60 + 15/3600, about 45.50417.
    assertPoints(shapes.get(0), -1.5, -45.5, 1 + 30 / 60.0 + 45 / 3600.0, 45 + 30 / 60.0 + 15 / 3600.0);
  }

  @Test
  void otherTextBetweenCoordinatesSplitsPolygons() {
    // "zz" is neither a coordinate nor a separator, so it ends the first polygon.
    List<ILcdPolygon> shapes = LonLatParser.parseShapes("453000N0013000E zz 460000N0013000E");

    assertEquals(2, shapes.size());
    // Each side of "zz" becomes its own polygon of one point.
    assertPoints(shapes.get(0), 1.5, 45.5);
    assertPoints(shapes.get(1), 1.5, 46);
  }

  @Test
  void distanceInputIsReadAndShownInDegreesMinutesSeconds() {
    // A west longitude is returned as a negative value: 1°30' W gives -1.5.
    assertEquals(-1.5, LonLatParser.londdmmssAsDouble("0013000W"), 1e-9);
    assertEquals(-45.5, LonLatParser.latddmmssAsDouble("453000S"), 1e-9);
    // The default format writes the latitude first, with degree, minute and second marks and a
    // three-digit longitude.
    assertEquals("45° 30' 00'' N / 001° 30' 00'' E", LonLatParser.formatLonLat(1.5, 45.5, LonLatParser.FORMAT_OUR_DEFAULT));
    // The two-argument form writes the compact ddmmss then dddmmss form with hemisphere letters,
    // which is the same form the parser reads.
    assertEquals("453000S0013000W", LonLatParser.formatLonLat(-1.5, -45.5));
  }
}
