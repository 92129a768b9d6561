package com.luciad.transformation;

import com.luciad.reference.ProjectedModelReference;

/**
 * Subclass of <code>GridProjectionTransformation</code> that adds no
 * functionality of its own.
 */
public class SimpleGridTransformation
    extends GridProjectionTransformation {

  /**
   * The grid reference stays unset here, so set one through setGridReference before any transform
   * call.
   */
  public SimpleGridTransformation() {
  }

  public SimpleGridTransformation(ProjectedModelReference aGridReference) {
    super(aGridReference);
  }

}
