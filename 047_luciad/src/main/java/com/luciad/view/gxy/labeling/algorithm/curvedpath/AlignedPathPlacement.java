/*
 * Computes where a label sits on a clipped path: a horizontal position along the path (LEFT,
 * CENTER or RIGHT), a vertical side across it (ABOVE, CENTER or BELOW), each with an offset, and
 * optional rotation to follow the path. The base class is given a CENTER anchor and a zero offset.
 * This subclass instead shifts the path ratio used for cost by the relative position and builds
 * the label origin itself from the path direction. A placement counts as valid when the path has
 * room for it.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.internal.view.d.offsetlabel.LabelPosition;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.graphics.LabelGeometry;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Path Aligner which aligns the label to the path.
 * The label will be placed beside the shape with an optional distance.
 * When aligned to the path, its local X and Y axis will follow the path.
 * The label will be placed BELOW or ABOVE relative to the vertical direction of the label.
 */
final class AlignedPathPlacement extends AbstractPathPlacement {

  private final boolean alignToPath;
  private final LabelPosition horizontalMode;
  private final double horizontalOffset;
  private final LabelPosition verticalMode;
  private final double verticalOffset;
  private final double relativePosition;

  AlignedPathPlacement( List<PathLabel<LabelGeometry>> aAlignableList, double aLabelSpaceRequirement,
                        double aMaximumAllowableAngle, double aMinPathLength, boolean aFlipLabelsToAvoidUpsideDownText,
                        boolean aAlignToPath, LabelPosition aHorizontalMode, double aHorizontalOffset,
                        LabelPosition aVerticalMode, double aVerticalOffset, double aRelativePosition ) {
    // The CENTER anchor and 0.0 offset keep the base class from adding a shift of its own; all
    // positioning comes from the fields set below.
    super( aAlignableList, aLabelSpaceRequirement, aMaximumAllowableAngle, aMinPathLength, aFlipLabelsToAvoidUpsideDownText, aAlignToPath, PathAnchor.CENTER, 0.0 );

    // After these checks the horizontal mode cannot be INSIDE, OUTSIDE, ABOVE or BELOW, and the
    // vertical mode cannot be INSIDE, OUTSIDE, LEFT or RIGHT.
    if ( aHorizontalMode == LabelPosition.INSIDE || aHorizontalMode == LabelPosition.OUTSIDE
         || aVerticalMode == LabelPosition.INSIDE || aVerticalMode == LabelPosition.OUTSIDE ) {
      throw new IllegalArgumentException( "Horizontal/Vertical alignment mode cannot be INSIDE or OUTSIDE" );
    }
    if ( aHorizontalMode == LabelPosition.ABOVE || aHorizontalMode == LabelPosition.BELOW ) {
      throw new IllegalArgumentException( "Horizontal alignment mode cannot be ABOVE or BELOW" );
    }
    if ( aVerticalMode == LabelPosition.LEFT || aVerticalMode == LabelPosition.RIGHT ) {
      throw new IllegalArgumentException( "Vertical alignment mode cannot be LEFT or RIGHT" );
    }

    alignToPath = aAlignToPath;
    horizontalMode = aHorizontalMode;
    horizontalOffset = aHorizontalOffset;
    verticalMode = aVerticalMode;
    verticalOffset = aVerticalOffset;
    relativePosition = aRelativePosition;
  }


  @Override
  public double computePlacementCost( double aPathLength, double aAngle, PathLabel<LabelGeometry> aLabelGeometry, double aPathRatio, Rectangle2D aRects, Rectangle2D aMaxRectangle, ILcd3DEditablePoint aFromPoint, ILcd3DEditablePoint aToPoint ) {
    double absolutePathRange = aLabelGeometry.getLength();
    // The increment is aPathLength as a fraction of the geometry length. Example: 50 over 200
    // gives 0.25; relativePosition 0.5 leaves the ratio unchanged, 1.0 moves it forward by 0.125
    // and 0 moves it back by 0.125.
    double relativeEnergyIncrement = aPathLength / absolutePathRange;
    // Shift the path ratio according to the relative position of the label.
    aPathRatio = aPathRatio - 0.5 * relativeEnergyIncrement + relativeEnergyIncrement * relativePosition;
    return super.computePlacementCost( aPathLength, aAngle, aLabelGeometry, aPathRatio, aRects, aMaxRectangle, aFromPoint, aToPoint );
  }

  @Override
  public double[] computeLabelOrigin( PathLabel<LabelGeometry> aAlignableLabel, Rectangle2D aLabelRect, double aPathDX, double aPathDY, ILcd3DEditablePoint aAbsolutePosition, double aLocalX, double aLocalY ) {
      double x = aAbsolutePosition.getX();
      double y = aAbsolutePosition.getY();

      // Adjust for horizontal alignment/offset.
      double labelDX = 0;
      // LEFT and RIGHT move by half the label width (aLocalX) backward or forward, plus the
      // offset. CENTER leaves labelDX at 0, so horizontalOffset has no effect then. Example: width
      // 40, offset 5, LEFT gives -15.
      if ( horizontalMode == LabelPosition.LEFT ) {
        labelDX = -aLocalX / 2 + horizontalOffset;
      } else if ( horizontalMode == LabelPosition.RIGHT ) {
        labelDX = +aLocalX / 2 + horizontalOffset;
      }
      // When aligned, (aPathDX, aPathDY) serves as the path direction, so the shift runs along the
      // path; otherwise it moves along x only.
      if ( alignToPath ) {
        x += aPathDX * labelDX;
        y += aPathDY * labelDX;
      } else {
        x += labelDX;
      }

      // Adjust for the potential rotation of the label.
      if ( alignToPath ) {
        // Subtracts the half-size vector (w/2, h/2) rotated by the direction, (dx*w/2 - dy*h/2,
        // dy*w/2 + dx*h/2), so the point moves from the label centre to its origin.
        x += -(aPathDX * aLocalX / 2 - aPathDY * aLocalY / 2);
        y += -(aPathDY * aLocalX / 2 + aPathDX * aLocalY / 2);
      } else {
        x += -aLocalX / 2;
        y += -aLocalY / 2;
      }

      // Adjust for vertical alignment/offset.
      double dx = 0;
      double dy = 0;
      // (-aPathDY, aPathDX) is perpendicular to the path, and dist is half the label height plus
      // the offset. The sign is then forced so ABOVE ends with dy not positive and BELOW with dy
      // not negative. Example: direction (1,0), height 10, offset 2 gives (0,7), and ABOVE flips
      // it to (0,-7). When aPathDX is 0, dy is 0, so nothing flips and the side follows the path
      // direction.
      if ( verticalMode == LabelPosition.ABOVE || verticalMode == LabelPosition.BELOW ) {
        double dist = aLocalY / 2 + verticalOffset;
        dx = -aPathDY * dist;
        dy = +aPathDX * dist;
        if ( verticalMode == LabelPosition.ABOVE ) {
          if ( dy > 0 ) {
            dx = -dx;
            dy = -dy;
          }
        } else {
          if ( dy < 0 ) {
            dx = -dx;
            dy = -dy;
          }
        }
        x += dx;
        y += dy;
      }

      return new double[] { x, y };
  }

  @Override
  public boolean isValidPlacement( double aLabelRange, PathLabel<LabelGeometry> aAlignableLabel, double aLabelSpaceRequirement, Rectangle2D aLabelGeometry, Rectangle2D aMaxRectangle, double aLabelAngleRangeOnPath ) {
    // The angle and rectangle arguments are not used here; only the space left on the path
    // decides.
    return hasSpaceOnPath( aLabelRange, aAlignableLabel, aLabelSpaceRequirement, aLabelGeometry );
  }
}
