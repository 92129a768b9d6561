/*
 * Generates DEM text of fixed-width 1024-byte records with dem(): one A record, then one B record
 * per profile. The first test decodes it and checks the reference, the bounds and two post values.
 * The second writes reference system code 2 and expects decode to fail with an IOException. The
 * helpers i6, d24, e12 and pad fix the field widths the record layout depends on.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdSharedBuffer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decoder of the DEM format of the default decoders add-on (its .cfg sets no key, so geoid
 * datums stay unsupported): a geographic USGS DEM in arc seconds with 3 profiles of 4 posts
 * decodes into a raster whose bounds reach half a post beyond the corner posts, each profile
 * filling one column from the south.
 */
class TLcdDEMModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void profilesFillTheColumnsOfTheRaster() throws Exception {
    Path dem = fDirectory.resolve("hills.dem");
    Files.write(dem, dem(0));

    TLcdDEMModelDecoder decoder = new TLcdDEMModelDecoder(TLcdSharedBuffer.getBufferInstance());
    assertTrue(decoder.canDecodeSource(dem.toString()));
    ILcdModel model = decoder.decode(dem.toString());

    assertTrue(model.getModelReference() instanceof ILcdGeodeticReference);
    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    ILcdBounds bounds = raster.getBounds();
    // Posts run from 4E to 5E and from 50N to 51.5N, 0.5 degree apart. Half a post beyond gives
    // 3.75 to 5.25 (width 1.5) and 49.75 to 51.75 (height 2.0).
    assertEquals(3.75, bounds.getLocation().getX(), 1e-9);
    assertEquals(49.75, bounds.getLocation().getY(), 1e-9);
    assertEquals(1.5, bounds.getWidth(), 1e-9);
    assertEquals(2.0, bounds.getHeight(), 1e-9);
    // The post of profile 2 (from the west), row 1 (from the south): 100 * 2 + 1.
    assertEquals(201, raster.retrieveValue(5.0, 50.5));
    // (4.0, 51.5) is the westernmost profile, 0, at its northernmost post, row 3: 100 * 0 + 3.
    assertEquals(3, raster.retrieveValue(4.0, 51.5));
  }

  @Test
  void unsupportedReferenceSystemGivesIOException() throws Exception {
    Path dem = fDirectory.resolve("stateplane.dem");
    Files.write(dem, dem(2));

    // Only the reference system code differs from the first test's file.
    assertThrows(IOException.class, () -> new TLcdDEMModelDecoder(TLcdSharedBuffer.getBufferInstance()).decode(dem.toString()));
  }

  /**
   * A DEM of 1024-byte logical records: the A record (corners at 4E..5E, 50N..51.5N, in arc
   * seconds, posts 1800 arc seconds apart), then one B record per profile.
   */
  private static byte[] dem(int aReferenceSystemCode) {
    // Coordinates are in arc seconds: 4 * 3600 = 14400 is 4E, 50 * 3600 = 180000 is 50N, and 1800
    // arc seconds is 0.5 degree.
    double x0 = 4 * 3600, y0 = 50 * 3600, step = 1800;
    StringBuilder a = new StringBuilder(pad("HILLS TEST DEM", 40)).append(" ".repeat(116));
    a.append(i6(aReferenceSystemCode)).append(i6(0)).append(" ".repeat(360));
    a.append(i6(3)).append(i6(2)).append(i6(4));
    // x1 = 14400 + 3600 is 5E and y1 = 180000 + 5400 is 51.5N, giving 3 profiles of 4 posts.
    double x1 = x0 + 2 * step, y1 = y0 + 3 * step;
    // The corners run south-west, north-west, north-east, south-east.
    a.append(d24(x0)).append(d24(y0)).append(d24(x0)).append(d24(y1))
     .append(d24(x1)).append(d24(y1)).append(d24(x1)).append(d24(y0));
    a.append(d24(0)).append(d24(203)).append(d24(0)).append(i6(0));
    a.append(e12(step)).append(e12(step)).append(e12(1));
    a.append(i6(1)).append(i6(3)).append(" ".repeat(24)).append(" 1").append(" 3");
    StringBuilder file = new StringBuilder(pad(a.toString(), 1024));
    // Each B record gives the profile's starting point, x0 + profile * step at y0, then its four
    // elevations 100 * profile + row, with row 0 the southernmost.
    for (int profile = 0; profile < 3; profile++) {
      StringBuilder b = new StringBuilder();
      b.append(i6(1)).append(i6(profile + 1)).append(i6(4)).append(i6(1));
      b.append(d24(x0 + profile * step)).append(d24(y0)).append(d24(0)).append(d24(0)).append(d24(203));
      for (int row = 0; row < 4; row++) {
        b.append(i6(100 * profile + row));
      }
      file.append(pad(b.toString(), 1024));
    }
    // US_ASCII gives one byte per character, so each record stays 1024 bytes.
    return file.toString().getBytes(StandardCharsets.US_ASCII);
  }

  private static String i6(int aValue) {
    return String.format("%6d", aValue);
  }

  private static String d24(double aValue) {
    // Locale.ROOT keeps a decimal point whatever the default locale is, and the exponent letter E
    // is turned into D.
    return String.format(Locale.ROOT, "%24.15E", aValue).replace('E', 'D');
  }

  private static String e12(double aValue) {
    return String.format(Locale.ROOT, "%12.6E", aValue);
  }

  private static String pad(String aText, int aLength) {
    // Throws IllegalArgumentException when aText is longer than aLength, because repeat refuses a
    // negative count.
    return aText + " ".repeat(aLength - aText.length());
  }
}
