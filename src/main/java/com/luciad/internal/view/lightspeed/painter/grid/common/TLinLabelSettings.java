/*
 * Holds the label placement settings of grid labels as a value: three enums and five offsets. The
 * scale method derives a new instance, and equals and hashCode let equal settings act as one map
 * key, as XYLabelProvider does when it caches a labeling algorithm per settings value.
 */
package com.luciad.internal.view.lightspeed.painter.grid.common;

import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;

import java.util.Objects;

/**
 * Immutable snapshot of the label location configuration of grid labels.
 */
public final class TLinLabelSettings {

  /**
   * The field names differ from the getters: alignment is returned by getLabelOrientation, layout
   * by getLabelPosition and position by getLabelLinePosition.
   */
  private final ELinGridLabelOrientation alignment;
  private final ELinGridLabelPosition layout;
  private final ELinGridLabelLinePosition position;

  /**
   * Returned by getLineOffset; scale multiplies it together with the four edge offsets.
   */
  private final double lineOffset;

  /**
   * The four edge offsets are returned by the get...Inset getters.
   */
  private final double leftOffset;
  private final double rightOffset;
  private final double topOffset;
  private final double bottomOffset;

  /**
   * Arguments are not checked: null enums are stored, and two null enums compare as equal in
   * equals.
   */
  public TLinLabelSettings(ELinGridLabelOrientation aAlignment,
                     ELinGridLabelPosition aLayout,
                     ELinGridLabelLinePosition aPosition,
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

  public ELinGridLabelOrientation getLabelOrientation() {
    return alignment;
  }

  public ELinGridLabelPosition getLabelPosition() {
    return layout;
  }

  public ELinGridLabelLinePosition getLabelLinePosition() {
    return position;
  }

  public double getLineOffset() {
    return lineOffset;
  }

  public double getLeftInset() {
    return leftOffset;
  }

  public double getRightInset() {
    return rightOffset;
  }

  public double getTopInset() {
    return topOffset;
  }

  public double getBottomInset() {
    return bottomOffset;
  }

  /**
   * Multiplies all five offsets and keeps the enums. For example, a factor of 2 on the defaults
   * gives line offset 3 -> 6 and edge offsets 6 -> 12. Zero or negative factors are not rejected.
   */
  public TLinLabelSettings scale(double aGeneralizationFactor) {
    // Returns a new instance and leaves this one unchanged; NaN or infinite offsets carry through
    // the multiplication.
    return new TLinLabelSettings(alignment, layout, position,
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
    TLinLabelSettings that = (TLinLabelSettings) o;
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
    // Objects.hash boxes the doubles, so NaN hashes equal to NaN and 0.0 and -0.0 hash
    // differently, which matches equals.
    return Objects.hash(alignment, layout, position, lineOffset, leftOffset, rightOffset, topOffset, bottomOffset);
  }

  @Override
  public String toString() {
    // The doubles print with Double.toString, for example "L6.0R6.0T6.0B6.0" for four edge offsets
    // of 6.
    return "TLinLabelSettings[" + alignment + "," + layout + "," + position + ", line offset=" + lineOffset + ", edgeOffsets=L" + leftOffset + "R" + rightOffset + "T" + topOffset + "B" + bottomOffset + "]";
  }
}
