package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.ShapeAppearance;
import com.luciad.shape.ShapeStyle;
import com.luciad.util.Describable;

/**
 * Describes a shape style that can be applied to a segment of a tile index.
 */
public interface FeatureStyle extends ShapeStyle, ShapeAppearance, Describable {
  /**
   * Applies the style to the given index.
   *
   * @param fromSource The index to apply the styles on.
   * @param restrictTo The segment to which the source index should be applied.
   *
   * @see #isApplicable(SegmentIndex)
   */
  void applyStyle(TileIndex fromSource, SegmentIndex restrictTo);

  /**
   * Validates that the segment is compatible with the current style segment.
   *
   * @param target The target segment area.
   *
   * @return True if the style can be applied to the given segment.
   */
  boolean isApplicable(SegmentIndex target);

  /**
   * Applies the current styling on the given index.
   *
   * @param target the index to style.
   */
  void setStyle(TileIndex target, SegmentIndex keepSegment);

  /**
   * @return The interpolation that should be used to interpolate data between the anchors of the source shapes.
   */
  String getInterpolation();
}
