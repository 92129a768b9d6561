package com.luciad.internal.view.labeling;

import com.luciad.internal.view.styling.context.LabelStyleContext;

/**
 * A target provider implements an interface to get a label style context of a certain type.
 */
public interface TargetProvider<T extends LabelStyleContext> {

  /**
   * Implementations return a context of their declared subtype T, so callers need no cast.
   */
  T getTarget();
}
