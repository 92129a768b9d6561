/*
 * Checks a round trip through the PostGIS EWKB writer and reader. The point (4, 51) is written
 * with SRID -1 and read back through the Cartesian geometry builder, and x and y must be
 * unchanged.
 */
package com.luciad.internal.format.database.wkb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import org.junit.jupiter.api.Test;

class TLinWKBGeometryWriterTest {

  /**
   * PostGIS EWKB written without an SRID reads back as the same point.
   */
  @Test
  void postGisGeometryWithoutSRIDReadsBack() throws Exception {
    byte[] wkb = new TLinWKBGeometryWriter(ELinWKBType.POSTGIS_EWKB).writeGeometry(new TLcdXYPoint(4, 51), -1);
    ILcdPoint point = (ILcdPoint) new TLinWKBGeometryReader(ELinWKBType.POSTGIS_EWKB, new TLinWKBCartesianGeometryBuilder()).readGeometry(wkb);
    assertEquals(4, point.getX());
    assertEquals(51, point.getY());
  }
}
