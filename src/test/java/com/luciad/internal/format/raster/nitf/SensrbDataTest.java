/*
 * Fills the SENSRB fields of an image subheader table for a sensor looking straight down at lon 0,
 * lat 0, and inspects the perspective projection built from them. One test checks that the
 * sensor's Y unit vector becomes the projection's up vector. The other checks that the altitude is
 * read in the length unit that the fields name, SI or EE.
 */
package com.luciad.internal.format.raster.nitf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.projection.TLcdPerspectiveProjection;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * The SENSRB TRE of a NITF image: its sensor position and unit vectors give the image a perspective georeference.
 */
class SensrbDataTest {

  @Test
  void imageUpFollowsTheSensorYVector() throws Exception {
    // A sensor 1000 m above lon 0, lat 0, looking straight down, with its Y axis pointing north.
    TLcdGridReference reference = downwardSensorAt1000("SI");

    // North at lon 0, lat 0 is the geocentric Z axis.
    ILcdPoint up = ((TLcdPerspectiveProjection) reference.getProjection()).getUpVector();
    assertEquals(0, up.getX(), 1e-9);
    assertEquals(0, up.getY(), 1e-9);
    assertEquals(1, up.getZ(), 1e-9);
  }

  @Test
  void altitudeInFeetIsConvertedToMetres() throws Exception {
    // The same downward-looking sensor, 1000 ft above lon 0, lat 0: the eye lies 304.8 m above the ellipsoid.
    TLcdGridReference reference = downwardSensorAt1000("EE");

    ILcdPoint eye = ((TLcdPerspectiveProjection) reference.getProjection()).getPerspectiveCenter();
    // At lon 0, lat 0 the geocentric X axis passes through the surface at the semi-major axis a,
    // so the eye's X is a plus the height: 1000 ft * 0.3048 = 304.8 m.
    assertEquals(TLcdEllipsoid.DEFAULT.getA() + 304.8, eye.getX(), 1e-6);
  }

  /**
   * Only the length unit differs between the two tests; the altitude is 1000 in that unit.
   */
  private static TLcdGridReference downwardSensorAt1000(String aLengthUnit) throws Exception {
    ImageSubheaderTable tre = new ImageSubheaderTable();
    // Map.ofEntries is used because Map.of takes at most ten pairs and there are 23 fields. Entry
    // order does not matter, since each field is set on its own.
    Map<String, Object> fields = Map.ofEntries(
        Map.entry("AttitudeUnitVectors", true), Map.entry("Attitudes", false), Map.entry("GroundAreaVertices", 0),
        Map.entry("GeodeticSystem", "WGS84"), Map.entry("GeodeticType", "G"), Map.entry("ElevationDatum", "HAE"),
        Map.entry("LengthUnit", aLengthUnit), Map.entry("AngularUnit", "DEG"),
        Map.entry("PlatformSensorLongitudeY", 0.0), Map.entry("PlatformSensorLatitudeX", 0.0), Map.entry("PlatformSensorAltitudeZ", 1000.0),
        Map.entry("YNorth", 1.0), Map.entry("YEast", 0.0), Map.entry("YDown", 0.0),
        Map.entry("ZNorth", 0.0), Map.entry("ZEast", 0.0), Map.entry("ZDown", 1.0),
        Map.entry("ColumnDetectors", 100), Map.entry("RowDetectors", 100), Map.entry("FirstPixelColumn", 0), Map.entry("FirstPixelRow", 0),
        Map.entry("ColumnFOV", 10.0), Map.entry("RowFOV", 10.0));
    // Each name must match a field of the table; the value is assigned straight to that field.
    fields.forEach((name, value) -> tre.getFieldByName(name).value = value);
    // The model reference is a grid reference that carries the perspective projection the tests
    // inspect.
    return (TLcdGridReference) new SensrbData(tre).createRasterReference().getModelReference();
  }
}
