/*
 * Checks how DefaultDimensionMapper turns a TLcdDimension into an optional WmtsDimension. An axis
 * without a unit gives a dimension with no unit of measure, and its single value becomes the
 * default. An interval open at both ends gives no dimension at all.
 */
package com.luciad.internal.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.ogc.wmts.model.WmtsDimension;
import com.luciad.multidimensional.TLcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;
import org.junit.jupiter.api.Test;

/**
 * Both suppressions cover the raw (Class) casts passed to the interval factories below.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class DefaultDimensionMapperTest {

  // Depth axis of ISO 19103 measures with no unit set; the second test adds metres to it through
  // asBuilder.
  private static final TLcdDimensionAxis DEPTH = TLcdDimensionAxis.<TLcdISO19103Measure>newBuilder().type(TLcdISO19103Measure.class).displayName("Depth").build();

  private static TLcdISO19103Measure metres(double aValue) {
    return new TLcdISO19103Measure(aValue, TLcdUnitOfMeasureFactory.DISTANCE_METRE);
  }

  @Test
  void axisWithoutUnitGivesDimensionWithoutUnit() {
    TLcdDimension dimension = TLcdDimension.newBuilder().axis(DEPTH)
                                           .addInterval(TLcdDimensionInterval.createSingleValue((Class) TLcdISO19103Measure.class, metres(5))).build();
    // get() expects the optional to be present; an empty result fails here with
    // NoSuchElementException.
    WmtsDimension wmtsDimension = new DefaultDimensionMapper().toWmtsDimension(dimension).get();
    assertNull(wmtsDimension.getUnitOfMeasure());
    // The default is the single value's number as text, so 5 metres gives "5.0".
    assertEquals("5.0", wmtsDimension.getDefaultValue());
  }

  @Test
  void intervalWithOpenBoundsGivesNoDimension() {
    TLcdDimension dimension = TLcdDimension.newBuilder().axis(DEPTH.asBuilder().unit(TLcdUnitOfMeasureFactory.DISTANCE_METRE).build())
                                           .addInterval(TLcdDimensionInterval.create((Class) TLcdISO19103Measure.class, metres(1), TLcdDimensionInterval.Closure.OPEN, metres(5), TLcdDimensionInterval.Closure.OPEN)).build();
    // Both ends are open, 1 to 5 exclusive, and the axis does have metres here, so the empty
    // result comes from the open bounds and not from a missing unit.
    assertTrue(new DefaultDimensionMapper().toWmtsDimension(dimension).isEmpty());
  }
}
