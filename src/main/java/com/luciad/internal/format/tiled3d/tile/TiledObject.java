package com.luciad.internal.format.tiled3d.tile;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.util.List;

/**
 * A {@link TiledObject} is a node in a tiled 3D dataset.
 */
public interface TiledObject<T> extends ILcdBounded {

  /**
   * The source name for the object.
   *
   * @return the source name, {@code null} by default
   */
  default String getSourceName() {
    return null;
  }

  /**
   * Returns the parent of the current object, or {@code null} when the current node is the top
   * of the tree.
   *
   * @return the parent of this item
   */
  TiledObject<T> getParent();

  /**
   * Returns the children of this item.
   *
   * @return the children of this item.
   */
  List<? extends TiledObject<T>> getChildren();

  /**
   * True only when getContents() returns a non-empty list; a null list would make this throw a
   * NullPointerException.
   */
  default boolean hasContent() {
    return !getContents().isEmpty();
  }

  List<TiledItem<T>> getContents();

  /**
   * Returns the bounds of this object for the specified reference, or {@code null} when they cannot be determined.
   *
   * @param reference the reference in which the bounds are expressed
   *
   * @return the bounds.
   */
  ILcdBounds getBounds2(ILcdModelReference reference);

  boolean isLeaf();

  TileSource getRefinementType();

  /**
   * Returns how a client should refine from the current node.
   *
   * @return an enum how to refine from the current mode to its children.
   */
  default RefinementStrategy getRefineMode() {
    return RefinementStrategy.REPLACE;
  }

  /**
   * @return a double describing the geometric error up until this node.
   */
  default double getGeometricError() {
    // Default of 1E07, the same value as MAX_GEOMETRIC_ERROR (10000000) in TileFormatWithMetrics.
    return 1E07;
  }
}
