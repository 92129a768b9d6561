/*
 * Works out a screen offset for a point label from its LabelInfo, then moves the given
 * transformation to the map location plus that offset. calculateLocation first scales a unit
 * offset from the alignment table by half the label size. It then adds a shift of the
 * vertical-align distance along the label direction, and finally applies move2D followed by
 * translate2D.
 */
package com.luciad.format.vpf.style;

import com.luciad.internal.geosym.LabelInfo;
import com.luciad.internal.samples.common.DistanceUnit;
import com.luciad.internal.samples.common.UnitConverter;
import com.luciad.shape.PointShape;
import com.luciad.shape.transform.Transformation;
import com.luciad.util.TransformationException;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.label.algorithm.LabelLocationProvider;
import com.luciad.view.lightspeed.painter.label.LabelContext;

import java.awt.Point;
import java.awt.geom.Dimension2D;

/**
 * Places a point label by its anchor, then shifts it a distance along the label direction.
 */
class PointLabelLocation extends LabelLocationProvider {
  private final LabelInfo label;
  /**
   * This field is kept but not read here, because calculateLocation reads the offset table
   * statically from LabelStyle.
   */
  final LabelStyle style;

  public PointLabelLocation(LabelStyle aStyle, LabelInfo aLabel) {
    style = aStyle;
    label = aLabel;
  }

  /**
   * Places the label at its anchor offset, shifted by a distance along the label direction.
   */
  public double calculateLocation(int aPointId, LabelContext aMapContext, PointShape aMapLocation, Dimension2D aSize,
                                  LightspeedView aRenderingContext, Transformation aTransformation)
          throws TransformationException {
    // The horizontal alignment (0 to 10) indexes anchorOffsets. Point holds ints, so each product
    // is truncated. With alignment 3 (2,2) and a 30x12 label, the offset is (-30,-12); a width of
    // 25 with factor 1 gives -12.
    Point offset = new Point(LabelStyle.anchorOffsets[label.getHorizontalAlign()]);
    // The compound assignment casts the double product back to int, and the half-size is negated,
    // so a table entry of 2 moves the label one full width toward smaller x.
    offset.x *= (-aSize.getWidth() / 2.0);
    // The same rule applies to the height, so an entry of 2 shifts the label by its whole height
    // toward smaller y.
    offset.y *= (-aSize.getHeight() / 2.0);
    // The vertical alignment is used as the shift distance.
    double dy = UnitConverter.convert(label.getVerticalAlign(), DistanceUnit.DEFAULT_UNIT, -1);
    // The direction is in degrees. Direction 0 moves y by -dy and direction 90 moves x by +dy;
    // both are truncated to int.
    double agl = Math.toRadians(90 - label.getDirection());
    // The cast applies to the sum, so the fraction is dropped after adding. At direction 45 with
    // dy 10, an x of -30 becomes (int)(-22.93), which is -22.
    offset.x += dy * Math.cos(agl);
    // With dy 10 and direction 0, the sine is 1, so y goes from -12 to -22.
    offset.y -= dy * Math.sin(agl);
    // Move the transformation to the map location
    aTransformation.move2D(aMapLocation);
    // And add the offset to it
    aTransformation.translate2D(offset.x, offset.y);
    // The result is always 0; all placement is carried by the transformation set above.
    return 0;
  }
}
