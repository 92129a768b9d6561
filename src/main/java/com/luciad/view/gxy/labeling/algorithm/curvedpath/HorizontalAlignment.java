package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.d.offsetlabel.LabelPosition;

/**
 * Determines where the label is placed along its path. 
 *
 * @see com.luciad.view.gxy.labeling.algorithm.curvedpath.PathLabelingAlgorithm
 */
public enum HorizontalAlignment {

  /**
   * The label is shifted to the left of its path. Provide a custom horizontal offset to further define the alignment.
   */
  LEFT( LabelPosition.LEFT ),
  /**
   * The label is centered along its path.
   */
  CENTER( LabelPosition.CENTER ),
  /**
   * The label is shifted to the right of its path. Provide a custom horizontal offset to further define the alignment.
   */
  RIGHT( LabelPosition.RIGHT );

  private final LabelPosition labelPosition;

  /**
   * Each value maps to a LabelPosition that AlignedPathPlacement accepts as horizontal mode;
   * ABOVE, BELOW, INSIDE and OUTSIDE are rejected there.
   */
  HorizontalAlignment( LabelPosition aLabelPosition ) {
    labelPosition = aLabelPosition;
  }

  LabelPosition getLabelPosition() {
    return labelPosition;
  }
}
