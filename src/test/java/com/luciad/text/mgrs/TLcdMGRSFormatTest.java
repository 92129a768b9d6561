/*
 * Formats lon-lat points as MGRS text and parses the text back, once in the UTM part of the grid
 * and once near the north pole, where the UPS part applies. The parsed points must lie within a
 * small tolerance of the originals.
 */
package com.luciad.text.mgrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import org.junit.jupiter.api.Test;

/**
 * The MGRS coordinates that the grid coordinate add-on shows and reads: a point gets its zone,
 * band and 100 km square (the polar grid near the poles), and the text reads back to the point.
 */
class TLcdMGRSFormatTest {

  @Test
  void pointFormatsToItsSquareAndReadsBack() {
    TLcdMGRSFormat format = new TLcdMGRSFormat();
    String mgrs = format.format(new TLcdLonLatPoint(4.7005, 50.8798));
    // Whitespace is removed so the check holds whatever spacing the format puts between zone,
    // square and digits.
    String compact = mgrs.replaceAll("\\s", "");
    // Zone 31 covers 0 to 6 degrees east and band U covers 48 to 56 degrees north, which contain
    // 4.7005, 50.8798.
    assertTrue(compact.startsWith("31UFS"), mgrs);

    ILcdPoint back = (ILcdPoint) format.parse(mgrs);
    assertEquals(4.7005, back.getX(), 1e-4);
    assertEquals(50.8798, back.getY(), 1e-4);
  }

  @Test
  void polarPointUsesTheUPSGridAndReadsBack() {
    TLcdMGRSFormat format = new TLcdMGRSFormat();
    String mgrs = format.format(new TLcdLonLatPoint(10, 89));
    // North of 84 degrees the UPS north zones apply, Y west of the prime meridian and Z east of
    // it, so 10 degrees east gives Z.
    assertTrue(mgrs.trim().startsWith("Z"), mgrs);

    ILcdPoint back = (ILcdPoint) format.parse(mgrs);
    // Near the pole a short distance spans many degrees of longitude, so longitude gets the looser
    // tolerance.
    assertEquals(10, back.getX(), 1e-3);
    assertEquals(89, back.getY(), 1e-4);
  }
}
