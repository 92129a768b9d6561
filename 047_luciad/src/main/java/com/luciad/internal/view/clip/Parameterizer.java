/*
 * Declares one operation that clips a list of point sequences against a rectangle and returns path
 * labels, each carrying a list of sequences.
 */
package com.luciad.internal.view.clip;

import com.luciad.shape.DeprecatedPointSequence;

import java.awt.Rectangle;
import java.util.List;

public interface Parameterizer {

  List<PathLabel<List<DeprecatedPointSequence>>> clip(
      List<DeprecatedPointSequence> aShapeList,
      Rectangle aRectangle
  );
}
