package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.d.offsetlabel.LabelPosition;

/**
 * This enum determines where the label is placed perpendicular to its path. 
 *
 * @see com.luciad.view.gxy.labeling.algorithm.curvedpath.PathLabelingAlgorithm
 */
public enum VerticalAlignment {

  /**
   * The label is placed below its path. Provide a custom vertical offset to further define the alignment.
   */
  BELOW( LabelPosition.BELOW ),
  /**
   * The label is centered exactly on its path.
   */
  CENTER( LabelPosition.CENTER ),
  /**
   * The label is placed above its path. Provide a custom vertical offset to further define the alignment.
   */
  ABOVE( LabelPosition.ABOVE );

  private final LabelPosition labelPosition;

  /**
   * Each value maps to a LabelPosition that AlignedPathPlacement accepts as vertical mode; LEFT,
   * RIGHT, INSIDE and OUTSIDE are rejected there.
   */
  VerticalAlignment( LabelPosition aLabelPosition ) {
    labelPosition = aLabelPosition;
  }

  LabelPosition getLabelPosition() {
    return labelPosition;
  }
}
