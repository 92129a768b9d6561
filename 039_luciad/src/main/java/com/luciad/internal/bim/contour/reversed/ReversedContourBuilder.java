/*
 * Builds a ReversedContour around a given contour, taking bounds from that contour's object bounds
 * and placing the anchor at their center; checkInputs requires a contour.
 */
package com.luciad.internal.bim.contour.reversed;

import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

public class ReversedContourBuilder extends ContourBuilder {

  private Contour contour;

  /**
   * Stores the reference; the contour is only evaluated later, through the built ReversedContour.
   */
  public ReversedContourBuilder setContour(Contour aContour) {
    this.contour = aContour;
    return this;
  }

  protected ReversedContour buildContour() {
    return new ReversedContour(fBounds, fAnchorPoint, contour);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (contour == null) {
      throw new ContourBuildException("You did not provide a contour.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // Dereferences contour, so it depends on checkInputs having rejected null; bounds need no
    // change since reversing order moves no point.
    fBounds = contour.getObjectBounds();
    ILcdPoint contourCenter = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(contourCenter.getX(), contourCenter.getY(), contourCenter.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return buildContour();
  }
}
