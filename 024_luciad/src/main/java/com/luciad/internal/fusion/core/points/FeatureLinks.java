package com.luciad.internal.fusion.core.points;

import com.luciad.shape.ShapeContainer;

/**
 * Stores the links between an anchor and its related shapes.
 */
public interface FeatureLinks extends ShapeContainer {
  /**
   *
   * @param key the index object to get the anchor link for.
   * @return the link to the anchor shape for the given object index.
   */
  int getAnchorLink(int key);

}
