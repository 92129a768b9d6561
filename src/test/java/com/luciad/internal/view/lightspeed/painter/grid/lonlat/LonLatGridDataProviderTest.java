/*
 * Asks the grid data provider, set up over the whole globe, for the lines within some bounds at a
 * scale range, and sorts the result by category. The order of the returned degrees shows where
 * each line lies, and the line counts show which spacing was picked.
 */
package com.luciad.internal.view.lightspeed.painter.grid.lonlat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.lightspeed.painter.grid.ILspLonLatGridLine;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The lon-lat grid of the grid add-on: the lines computed for the visible bounds at a spacing, with
 * a coarser spacing when there would be too many lines, and both 180 meridians inside the bounds.
 */
class LonLatGridDataProviderTest {

  private static LonLatGridDataProvider provider() {
    // As TLspLonLatGridLayerBuilder.createModel builds it for the add-on's grid model.
    return new LonLatGridDataProvider(new TLcdGeodeticReference(new TLcdGeodeticDatum()),
                                      new TLcdLonLatBounds(-180, -90, 360, 180),
                                      LonLatGridDataProvider.createScaleRanges());
  }

  /**
   * Keeps the degrees of one category in the order the provider returned them.
   */
  private static List<Double> degrees(Collection<Object> aLines, ILspLonLatGridLine.Category aCategory) {
    return aLines.stream().map(l -> (ILspLonLatGridLine) l).filter(l -> l.getCategory() == aCategory)
                 .map(ILspLonLatGridLine::getDegrees).collect(Collectors.toList());
  }

  @Test
  void linesAcrossTheDateLine() {
    // At a 10 degree spacing, bounds from 172 to 187 longitude and from 41 to 53 latitude run
    // across the 180 meridian.
    Collection<Object> lines = provider().createGridLines(new LonLatGridDataProvider.ScaleRange(0.0000672, 10.0),
                                                          List.of(new TLcdLonLatBounds(172, 41, 15, 12)), null);
    // The parallels reach one spacing past the bounds, from 40 below 41 up to 60 above 53.
    assertEquals(List.of(40.0, 50.0, 60.0), degrees(lines, ILspLonLatGridLine.Category.PARALLEL));
    // Longitude 187 wraps to -173, so after 170 and 180 the meridians go on from -180 to -170, and
    // both 180 and -180 appear.
    assertEquals(List.of(170.0, 180.0, -180.0, -170.0), degrees(lines, ILspLonLatGridLine.Category.MERIDIAN));
    // The first line returned is a parallel, and its middle point lies on the 180 meridian.
    ILcdPolyline parallel = (ILcdPolyline) lines.iterator().next();
    assertEquals(3, parallel.getPointCount());
    assertEquals(180.0, parallel.getPoint(1).getX(), 1e-9);
  }

  @Test
  void tooManyLinesFallBackToACoarserSpacing() {
    LonLatGridDataProvider provider = provider();
    // The bounds are the whole globe from -180 to 180 and from -90 to 90.
    Collection<Object> lines = provider.createGridLines(new LonLatGridDataProvider.ScaleRange(0.048, 1.0 / 60.0),
                                                        List.of(provider.getBounds()), null);
    // 1/60, 1/12, 1/6 and 1/2 degree give more than 1000 lines over the globe: 1 degree is used.
    assertEquals(181, degrees(lines, ILspLonLatGridLine.Category.PARALLEL).size());
    // At 1 degree, the parallels run -90 to 90 (181 lines) and the meridians run -180 to 180 (361
    // lines).
    assertEquals(361, degrees(lines, ILspLonLatGridLine.Category.MERIDIAN).size());
    // Index 1 is -89, so the parallels start at -90.
    assertEquals(-89.0, degrees(lines, ILspLonLatGridLine.Category.PARALLEL).get(1), 1e-12);
  }
}
