/*
 * Places a label relative to its anchor using the SLD displacement, anchor point and rotation that
 * the style provider gives for the label's domain object. Pixel amounts are turned into map units
 * with the view's units per pixel and added to aResult. The summed offset is then rotated about
 * the origin, and the anchor is added last, so the label turns around its anchor. The rotation is
 * returned in radians.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.ogc.sld.view.label.LabelStyleProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.labeling.algorithm.AngularLocationModel;
import com.luciad.view.lightspeed.render.label.LabelReference;

import java.awt.geom.Dimension2D;

/**
 * Locator model that applies symbolizer offsets (displacement, anchor point, rotation) to a labels anchor point.
 */
public final class LabelOffsetLocator extends AngularLocationModel {

  private final LabelStyleProvider styleProvider;

  public LabelOffsetLocator(LabelStyleProvider aStyleProvider) {
    this.styleProvider = aStyleProvider;
  }

  @Override
  public double calculateLocation(int aLabelID, LabelReference aLabel, ILcdPoint aAnchor, Dimension2D aSize,
                                  TLspContext aViewRef,    ILcd3DEditablePoint aResult) throws TLcdNoBoundsException {

    //offset: desired location of the label
    ILcd2DEditablePoint anchorPointOffset = new TLcdXYPoint();
    // The displacement is in pixels. The Y part is negated when it is converted. For example, a
    // displacement of (10, 5) at 2 units per pixel translates aResult by (20, -10).
    styleProvider.getDisplacementSFCT(aLabel.getDomainObject(), anchorPointOffset);

    //offset in pixel coordinates
    double mapUnitsPerPixel = aViewRef.getViewXYZWorldTransformation().getUnitsPerPixel();
    aResult.translate2D(anchorPointOffset.getX() * mapUnitsPerPixel, -1 * anchorPointOffset.getY() * mapUnitsPerPixel);

    // The same point is reused to hold the anchor point, given as fractions of the label size.
    // With anchor (0.5, 0.5), a 40 by 10 pixel label and 1 unit per pixel, the shift is (-20, -5).
    // With anchor (0, 0) it is (0, -10).
    styleProvider.getAnchorPointSFCT(aLabel.getDomainObject(),  anchorPointOffset);
    //move the point to the right / up if the x / y is negative / positive
    aResult.translate2D(
        -anchorPointOffset.getX() * aSize.getWidth() * mapUnitsPerPixel,
        -(1.0 - anchorPointOffset.getY()) * aSize.getHeight() * mapUnitsPerPixel
    );

    //angle in degrees, counter clock wise
    double radians = Math.toRadians(styleProvider.getRotation(aLabel.getDomainObject()));
    // Rotation is skipped at zero degrees. Otherwise the accumulated offset is rotated
    // counter-clockwise about the origin, before the anchor is added.
    if (radians != 0) {
      aResult.move2D(
          Math.cos(radians) * aResult.getX() - Math.sin(radians) * aResult.getY(),
          Math.sin(radians) * aResult.getX() + Math.cos(radians) * aResult.getY());
    }
    aResult.translate3D(aAnchor.getX(), aAnchor.getY(), aAnchor.getZ());
    return radians;

  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Equality also requires the superclass state to match, and hashCode mixes in the superclass
    // hash to stay consistent.
    if (!super.equals(o)) return false;

    LabelOffsetLocator that = (LabelOffsetLocator) o;

    if (styleProvider != null ? !styleProvider.equals(that.styleProvider) : that.styleProvider != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result  + (styleProvider != null ? styleProvider.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
