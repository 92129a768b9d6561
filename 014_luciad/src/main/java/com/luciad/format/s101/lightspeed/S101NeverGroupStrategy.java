/*
 * Label grouping strategy for S-101 Lightspeed layers that turns down grouping for every set of
 * paint representations it is asked about.
 */
package com.luciad.format.s101.lightspeed;

import com.luciad.internal.view.lightspeed.labeling.grouping.LabelGroupingStrategy;
import com.luciad.internal.view.lightspeed.support.LabelingHelper;
import com.luciad.view.lightspeed.PaintContext;
import com.luciad.view.lightspeed.layer.StyledLayer;
import com.luciad.view.lightspeed.layer.paint.PaintRepresentation;

import java.util.List;

final class S101NeverGroupStrategy extends LabelGroupingStrategy {

  /**
   * Returns false whatever representations, helper, layer or paint context it gets, so this
   * strategy never groups labels.
   */
  @Override
  protected boolean shouldGroup(List<PaintRepresentation> aPaintRepresentations,
               LabelingHelper aHelper,
               StyledLayer aLayer,
               PaintContext aPaintContext) {
    //S101 doesn't support label grouping
    return false;
  }
}
