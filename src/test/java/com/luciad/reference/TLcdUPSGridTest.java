/*
 * Checks how TLcdUPSGrid chooses its pole. Two tests load the northPole property with an empty
 * prefix. The third switches a default grid to the south with setNorthPole, inverts one grid point
 * through it and through a grid built for the south, and expects the same geodetic point from
 * both.
 */
package com.luciad.reference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class TLcdUPSGridTest {

  @Test
  void southPoleLoadedFromPropertiesReportsSouthPoleCode() {
    Properties properties = new Properties();
    properties.setProperty("TLcdUPSGrid.northPole", "false");
    TLcdUPSGrid grid = new TLcdUPSGrid();
    grid.loadProperties("", properties);
    // The authority code must follow the pole read from the property rather than the one the
    // constructor chose.
    assertEquals("5042", grid.getModelReferenceMetadata().getAuthorityCode());
  }

  @Test
  void northPoleTrueLoadsTheNorthPole() {
    Properties properties = new Properties();
    properties.setProperty("TLcdUPSGrid.northPole", "true");
    // Starting from a south grid means only the loaded property can make it north.
    TLcdUPSGrid grid = new TLcdUPSGrid(false);
    grid.loadProperties("", properties);
    assertTrue(grid.isNorthPole());
  }

  @Test
  void northGridSetToTheSouthPoleProjectsLikeASouthGrid() throws Exception {
    TLcdUPSGrid flipped = new TLcdUPSGrid();
    flipped.setNorthPole(false);
    TLcdLonLatHeightPoint expected = new TLcdLonLatHeightPoint();
    TLcdLonLatHeightPoint actual = new TLcdLonLatHeightPoint();
    TLcdXYZPoint point = new TLcdXYZPoint(2500000, 2500000, 0);
    // The same grid point goes through the inverse of both transformations; only the way the grid
    // became southern differs.
    new TLcdGeoReference2GeoReference(new TLcdGeodeticReference(), new TLcdUPSGrid(false)).destinationPoint2sourceSFCT(point, expected);
    new TLcdGeoReference2GeoReference(new TLcdGeodeticReference(), flipped).destinationPoint2sourceSFCT(point, actual);
    // Longitude and latitude must agree within 1e-9 degrees.
    assertEquals(expected.getX(), actual.getX(), 1e-9);
    assertEquals(expected.getY(), actual.getY(), 1e-9);
  }
}
