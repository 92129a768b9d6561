package com.luciad.internal.lucy.addons.camerapath.render;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.V;

/**
 * A wrapper around an {@link s} that looks like a {@link V}
 */
class CurvePointSource implements V {


  private ILcdCurve curve;
  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();

  /**
   * Lets the pen sample a curve by parameter. Only x and y reach the target shape.
   */
  public CurvePointSource( ILcdCurve aCurve ) {
    curve = aCurve;
  }

  /**
   * Each instance has its own scratch point, so sources for different curves do not share state.
   */
  public void c( double aT, ILcd2DEditablePoint aTargetShape ) {
    curve.computePointSFCT( aT, scratchPoint );
    aTargetShape.move2D( scratchPoint );
  }
}
