package com.luciad.internal.view.label.location;

import com.luciad.internal.view.grid.label.LabelAlignment;
import com.luciad.internal.view.grid.label.LabelLayout;
import com.luciad.internal.view.grid.label.LabelPosition;

import java.util.Objects;

/**
 * Immutable snapshot of the label location configuration of a {@link LabelStyleSettings}.
 */
public final class LabelConfig {

  private final LabelAlignment alignment;
  private final LabelLayout layout;
  private final LabelPosition position;

  private final double lineOffset;

  private final double leftOffset;
  private final double rightOffset;
  private final double topOffset;
  private final double bottomOffset;

  public LabelConfig(LabelAlignment aAlignment,
                     LabelLayout aLayout,
                     LabelPosition aPosition,
                     double aLineOffset,
                     double aLeftEdgeOffset,
                     double aRightEdgeOffset,
                     double aTopEdgeOffset,
                     double aBottomEdgeOffset) {
    alignment = aAlignment;
    layout = aLayout;
    position = aPosition;
    lineOffset = aLineOffset;
    leftOffset = aLeftEdgeOffset;
    rightOffset = aRightEdgeOffset;
    topOffset = aTopEdgeOffset;
    bottomOffset = aBottomEdgeOffset;
  }

  public LabelAlignment getAlignment() {
    return alignment;
  }

  public LabelLayout getLayout() {
    return layout;
  }

  public LabelPosition getPosition() {
    return position;
  }

  public double getLineOffset() {
    return lineOffset;
  }

  public double getLeftOffset() {
    return leftOffset;
  }

  public double getRightOffset() {
    return rightOffset;
  }

  public double getTopOffset() {
    return topOffset;
  }

  public double getBottomOffset() {
    return bottomOffset;
  }

  /**
   * Multiplies all five offsets and keeps the enums. For example, a factor of 2 on the defaults
   * gives line offset 3 -> 6 and edge offsets 6 -> 12. Zero or negative factors are not rejected.
   */
  public LabelConfig scale(double aGeneralizationFactor) {
    return new LabelConfig(alignment, layout, position,
                           lineOffset * aGeneralizationFactor,
                           leftOffset * aGeneralizationFactor,
                           rightOffset * aGeneralizationFactor,
                           topOffset * aGeneralizationFactor,
                           bottomOffset * aGeneralizationFactor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    LabelConfig that = (LabelConfig) o;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches the
    // boxed Doubles hashed below, so equals and hashCode stay consistent. The enums are compared
    // by identity.
    return Double.compare(that.lineOffset, lineOffset) == 0 &&
           Double.compare(that.leftOffset, leftOffset) == 0 &&
           Double.compare(that.rightOffset, rightOffset) == 0 &&
           Double.compare(that.topOffset, topOffset) == 0 &&
           Double.compare(that.bottomOffset, bottomOffset) == 0 &&
           alignment == that.alignment &&
           layout == that.layout &&
           position == that.position;
  }

  @Override
  public int hashCode() {
    return Objects.hash(alignment, layout, position, lineOffset, leftOffset, rightOffset, topOffset, bottomOffset);
  }

  @Override
  public String toString() {
    return "TLinLabelSettings[" + alignment + "," + layout + "," + position + ", line offset=" + lineOffset + ", edgeOffsets=L" + leftOffset + "R" + rightOffset + "T" + topOffset + "B" + bottomOffset + "]";
  }
}
