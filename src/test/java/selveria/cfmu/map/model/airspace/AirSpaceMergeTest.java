/*
 * Exercises TAirSpaceElementUtility.groupComprisingAirSpaceBlocks, and TLcdGroupedPolygonBuilder
 * on its own, with one-degree square blocks at latitude 50. Adjacency therefore depends on
 * longitude alone: squares at 4 and 5 share the edge at longitude 5, and one at 8 touches neither.
 * Each result is judged by the bounding extent of its first ring, not by an exact point list, so
 * the vertex order and count of a merged ring don't matter.
 */
package selveria.cfmu.map.model.airspace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.TLcdLonLatFloatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import org.junit.jupiter.api.Test;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.airspace.polymerge.GroupedPolygonBuilder;
import selveria.cfmu.map.model.airspace.polymerge.lcd.TLcdGroupedPolygonBuilder;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * An airspace is drawn as the union of its space blocks: blocks that share an edge merge into one
 * outline, apart blocks stay separate polygons.
 */
class AirSpaceMergeTest {

  /**
   * Corners run anticlockwise in lon/lat; for example, square(4, 50) spans longitude 4 to 5 and
   * latitude 50 to 51.
   */
  private static ILcdPoint[] square(double aLon, double aLat) {
    return new ILcdPoint[]{new TLcdLonLatPoint(aLon, aLat), new TLcdLonLatPoint(aLon + 1, aLat),
        new TLcdLonLatPoint(aLon + 1, aLat + 1), new TLcdLonLatPoint(aLon, aLat + 1)};
  }

  /**
   * Wraps the square in an airblock valid from EPOCH to ETERNITY and then in a space block with
   * the bounds 0 and 450, the same for every block.
   */
  private static ISpaceBlock block(String aId, double aLon, double aLat) {
    return DomainObjectFactory.createSpaceBlock(DomainObjectFactory.createAirblock(
        DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.AIRBLOCK), aId,
        square(aLon, aLat), DateHelper.EPOCH, DateHelper.ETERNITY), 0, 450);
  }

  private static IAirSpace airSpace(String aId, ISpaceBlock... aBlocks) {
    return DomainObjectFactory.createElementaryAirspace(
        DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.AIRSPACE), aId,
        DateHelper.EPOCH, DateHelper.ETERNITY, AirspaceType.values()[0], aBlocks, false, null);
  }

  /**
   * The filter accepts every block, so all blocks of the airspace take part in the grouping.
   */
  private static ILcdComplexPolygon[] merge(IAirSpace aAirSpace) throws InterruptedException {
    return TAirSpaceElementUtility.groupComprisingAirSpaceBlocks(aAirSpace, aObject -> true);
  }

  /** Asserts the outer ring's corner extent, read from its points. */
  private static void assertExtent(ILcdComplexPolygon aPolygon, double aLon, double aLat, double aWidth, double aHeight) {
    // Only the first ring is read, so holes or further rings of the complex polygon are not
    // checked.
    ILcdPolygon ring = aPolygon.getPolygon(0);
    // The start values are the opposite extremes, so the first point always replaces them;
    // -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double, not the
    // most negative one.
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (int i = 0; i < ring.getPointCount(); i++) {
      minX = Math.min(minX, ring.getPoint(i).getX());
      maxX = Math.max(maxX, ring.getPoint(i).getX());
      minY = Math.min(minY, ring.getPoint(i).getY());
      maxY = Math.max(maxY, ring.getPoint(i).getY());
    }
    assertEquals(aLon, minX, 1e-4);
    assertEquals(aLat, minY, 1e-4);
    // Width and height are compared rather than the far corner; for example, a merged outline from
    // 4 to 6 and from 50 to 51 gives width 2 and height 1.
    assertEquals(aWidth, maxX - minX, 1e-4);
    assertEquals(aHeight, maxY - minY, 1e-4);
  }

  /**
   * Smallest longitude of the first ring, used to tell results apart when their order in the array
   * is not fixed.
   */
  private static double minLon(ILcdComplexPolygon aPolygon) {
    double min = Double.MAX_VALUE;
    for (int i = 0; i < aPolygon.getPolygon(0).getPointCount(); i++) {
      min = Math.min(min, aPolygon.getPolygon(0).getPoint(i).getX());
    }
    return min;
  }

  @Test
  void touchingBlocksMergeIntoOneOutlineNamedAfterTheAirSpace() throws InterruptedException {
    ILcdComplexPolygon[] merged = merge(airSpace("EBBUALL", block("AB1", 4, 50), block("AB2", 5, 50)));

    assertEquals(1, merged.length);
    // The merged polygon's toString gives the airspace's id, not the id of a block.
    assertEquals("EBBUALL", merged[0].toString());
    assertEquals(1, merged[0].getPolygonCount());
    // The squares at 4 and 5 share the edge at longitude 5, so their union spans 4 to 6 in one
    // ring: width 2, height 1.
    assertExtent(merged[0], 4, 50, 2, 1);
  }

  @Test
  void disjointBlocksStaySeparate() throws InterruptedException {
    ILcdComplexPolygon[] merged = merge(airSpace("EBBUSPLIT", block("AB1", 4, 50), block("AB3", 8, 50)));

    assertEquals(2, merged.length);
    // The order of the two results is not assumed; their smallest longitudes must be 4 and 8,
    // which are checked through the sum 4 + 8 = 12.
    double lon0 = minLon(merged[0]);
    double lon1 = minLon(merged[1]);
    assertEquals(12, lon0 + lon1, 1e-4);
    assertExtent(merged[0], lon0, 50, 1, 1);
    assertExtent(merged[1], lon1, 50, 1, 1);
  }

  @Test
  void filteredBlocksAreLeftOut() throws InterruptedException {
    // Held in a variable so the filter can match it by identity; AB2 is left out although it
    // touches AB1.
    ISpaceBlock kept = block("AB1", 4, 50);
    ILcdComplexPolygon[] merged = TAirSpaceElementUtility.groupComprisingAirSpaceBlocks(
        airSpace("EBBUALL", kept, block("AB2", 5, 50)), aObject -> aObject == kept);

    assertEquals(1, merged.length);
    // With AB2 filtered out, only AB1's own square remains, with width 1 instead of 2.
    assertExtent(merged[0], 4, 50, 1, 1);
  }

  @Test
  void lcdBuilderMergesTouchingPolygonsAndReportsApartOnes() {
    // Polygons are joined one at a time and result() gives the groups; the assertions expect the
    // merged pair first and the lone square at 8 second.
    GroupedPolygonBuilder builder = new TLcdGroupedPolygonBuilder();
    builder.joinPolygon(polygon(square(4, 50)));
    builder.joinPolygon(polygon(square(5, 50)));
    builder.joinPolygon(polygon(square(8, 50)));

    ILcdComplexPolygon[] merged = builder.result();

    assertEquals(2, merged.length);
    assertExtent(merged[0], 4, 50, 2, 1);
    assertExtent(merged[1], 8, 50, 1, 1);
  }

  /**
   * Copies the points in order into a float lon/lat polygon, because the builder takes ILcdPolygon
   * rather than point arrays.
   */
  private static ILcdPolygon polygon(ILcdPoint[] aPoints) {
    TLcdLonLatFloatPolygon polygon = new TLcdLonLatFloatPolygon();
    for (int i = 0; i < aPoints.length; i++) {
      polygon.insert2DPoint(i, aPoints[i].getX(), aPoints[i].getY());
    }
    return polygon;
  }
}
