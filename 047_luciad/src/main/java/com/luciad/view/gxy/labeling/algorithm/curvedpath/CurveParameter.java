package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.util.IntervalSet;
import com.luciad.internal.view.clip.PathLabel;
import com.luciad.view.graphics.LabelGeometry;

/**
 * <p>
 * The <code>CurveParameter</code> contains the parametric data of a curve.
 * </p>
 */
class CurveParameter {

  PathLabel<LabelGeometry> curve;
  IntervalSet arcLength;

  CurveParameter(PathLabel<LabelGeometry> aPath) {
    curve = aPath;
    arcLength = new IntervalSet();
    // The full parameter range from 0 to 1 starts out free.
    arcLength.addInterval(0.0, 1.0);
  }
}
