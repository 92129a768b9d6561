package com.luciad.internal.view.gxy.labeling.placement;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.view.graphics.LabelGeometry;

import java.awt.Rectangle;
import java.util.List;

/**
 * Generates possible label placement candidates for an object.
 */
public interface CandidateGenerator {

  /**
   * Generate candidate label lines for the given object.
   *
   * @param aObject the object to generate candidates for
   * @param aClippingOrigin the clipping rectangle
   * @return a list of candidate label lines for the given object
   */
  List<PathLabel<LabelGeometry>> generateCandidates(LabelGeometry aObject, Rectangle aClippingOrigin);

}
