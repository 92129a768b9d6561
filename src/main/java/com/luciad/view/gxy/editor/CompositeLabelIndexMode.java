package com.luciad.view.gxy.editor;

/**
 * Indicates how the composite curve label painter should handle the label indices.
 */
public enum CompositeLabelIndexMode {
  /**
   * The labels of the label painters are numbered one after the other: the label
   * indices of each label painter follow those of the previous label painters.
   */
  SHIFT_LABEL_INDEX,

  /**
   * The label painters share the label indices: the sub label indices of each label
   * painter follow those of the previous label painters.
   */
  SHIFT_SUBLABEL_INDEX
}
