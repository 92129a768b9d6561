/*
 * Builds threshold contours at one level: a level the builder treats as special goes to
 * LevelContourRule, and any other level goes to ThresholdTracer; setGrid runs before
 * computeContours.
 */
package com.luciad.internal.util.contour;

import com.luciad.contour.ContourConsumer;
import com.luciad.shape.Grid;

public class ThresholdBuilder extends ContourBuilder {
  public void buildThresholds(ContourConsumer consumer, Grid g, double level) {
    setGrid(g);
    ContourCallbacks filter;
    if (isSpecialValue(level)) {
      filter = new LevelContourRule(this, level);
    }
    else {
      filter = new ThresholdTracer(this, level);
    }
    computeContours(consumer, filter);
  }

  @Override
  int minPoints() {
    return 2;
  }
}
