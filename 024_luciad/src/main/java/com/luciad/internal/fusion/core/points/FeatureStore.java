package com.luciad.internal.fusion.core.points;

import com.luciad.shape.ILcdShapeList;

import java.util.Set;

/**
 * Stores a sequence of anchor points, each with an extent and linked shapes.
 */
public interface FeatureStore extends FeatureLinks, ILcdShapeList {
  /**
   * Returns all linked sets associated with the given key.
   *
   * @param key The specified anchor point key.
   *
   * @return The linked object sets.
   */
  Set<FeatureElementId> getLinkedSets(int key);

  /**
   * Moves the anchor associated with the given key.
   *
   * @param key The key associated  with the anchor.
   * @param x   The new x-location of the anchor.
   * @param y   The new y-location of the anchor.
   * @param z   The new z-location of the anchor.
   */
  void moveTo(int key, double x, double y, double z);

  /**
   * Removes the anchor associated with the given key.
   *
   * @param key The key associated  with the anchor.
   */
  void removeAnchor(int key);

  /**
   * Updates the extent for the given anchor.
   *
   * @param key    The anchor key.
   * @param width  The width value.
   * @param height The height value.
   * @param depth  The depth value.
   */
  void setExtent(int key, double width, double height, double depth);

  /**
   * Returns the anchor key for the given feature element in the given set.
   *
   * @param setKey          the type of shapes to find a link for.
   * @param iterationNumber the index of the shape to return a link for.
   *
   * @return the key of the anchor feature for the current shape.
   */
  int getAnchorIndex(int setKey, int iterationNumber);
}
