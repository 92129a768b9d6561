package com.luciad.fusion.util;

/**
 * A labeler which returns textual labels for the given objects.
 */
@Deprecated
public interface FusionLabeler {

  /**
   * Creates a textual label for the given data shape
   *
   * @param dataShape the data shape to transform in a textual label.
   * @return a textual label
   */
  String toLabel(Object dataShape);

}
