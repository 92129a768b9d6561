package com.luciad.lucy.map;

import com.luciad.internal.samples.common.scale.PointSequenceWrapper;
import com.luciad.view.ScaleLevel;

/**
 * One scale level of the dynamic grid: besides the scale and grid spacing kept by the base class,
 * it carries how many major and minor ticks the ticked painter draws per grid step.
 */
class DynamicGridLevel extends PointSequenceWrapper {
  public int majorTicksPerDeltaLat;
  public int majorTicksPerDeltaLon;
  public int minorTicksPerDeltaLat;
  public int minorTicksPerDeltaLon;
  final DynamicLonLatGrid owner;

  DynamicGridLevel(DynamicLonLatGrid owner) {
    // The fallback level uses the default 10-degree spacing, 6 major ticks and the default minor
    // tick counts.
    super(ScaleLevel.DEFAULT, DynamicLonLatGrid.DEFAULT_DELTA_LON, DynamicLonLatGrid.DEFAULT_DELTA_LAT);
    this.owner = owner;
    majorTicksPerDeltaLon = 6;
    majorTicksPerDeltaLat = 6;
    minorTicksPerDeltaLon = DynamicLonLatGrid.DEFAULT_MINOR_TICKS_PER_DELTA_LON;
    minorTicksPerDeltaLat = DynamicLonLatGrid.DEFAULT_MINOR_TICKS_PER_DELTA_LAT;
  }

  DynamicGridLevel(DynamicLonLatGrid owner,
                   ScaleLevel aScaleFactor, double aDeltaLon, double aDeltaLat,
                   int aMajorTicksPerDeltaLat, int aMajorTicksPerDeltaLon, int aMinorTicksPerDeltaLat, int aMinorTicksPerDeltaLon) {
    // The base class takes longitude spacing before latitude, while the tick arguments come
    // latitude first.
    super(aScaleFactor, aDeltaLon, aDeltaLat);
    this.owner = owner;
    majorTicksPerDeltaLat = aMajorTicksPerDeltaLat;
    majorTicksPerDeltaLon = aMajorTicksPerDeltaLon;
    minorTicksPerDeltaLat = aMinorTicksPerDeltaLat;
    minorTicksPerDeltaLon = aMinorTicksPerDeltaLon;

  }


}
