/*
 * Body decoration that lowers the offset toward the middle of a two-point line along a parabola,
 * drawing nothing itself.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdPoint;

/**
 * Body decoration for dented symbols
 */
public class DentedDecoration implements BodyDecoration {

  private final double dentFactor;

  public DentedDecoration(double dentFactor) {
    this.dentFactor = dentFactor;
  }

  @Override
  public double getOffsetAt(double position) {
    // The term 4p - 4p² is 0 at both ends and 1 at p = 0.5, so the offset runs 1, 1 - dentFactor,
    // 1. With the default factor of 1/3 it dips to about 0.667 at the middle.
    return 1.0 - dentFactor * (-4.0 * position * position + 4.0 * position);
  }

  @Override
  public double[] getSamplePositions(int aCount) {
    // only a two-point line gets a single sample, halfway along its length
    return aCount == 2 ? new double[]{0.5} : new double[]{};
  }

  @Override
  public void apply(ILcdPoint[] aSamplePoints, double[] aAzimuths, double aWidth, SymbologyGeometry aGeometry) {
    // Nothing to do
  }

  public static DentedDecoration create(TLinPropertyTree aDecoration) {
    double dentFactor = aDecoration.getDouble("dentfactor", 1 / 3.0);
    return new DentedDecoration(dentFactor);
  }
}
