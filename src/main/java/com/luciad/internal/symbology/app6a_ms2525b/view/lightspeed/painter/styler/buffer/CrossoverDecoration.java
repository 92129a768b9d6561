/*
 * Body decoration whose offset changes sign halfway along the line and which draws nothing itself;
 * RotaryWingDecoration extends it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdPoint;

/**
 * Body decoration for crossover modifiers.
 */
public class CrossoverDecoration implements BodyDecoration {
  @Override
  public double getOffsetAt(double position) {
    // Linear: 1 at position 0, 0 at position 0.5, -1 at position 1.
    return 2 * (0.5 - position);
  }

  @Override
  public double[] getSamplePositions(int aCount) {
    // One sample at the midpoint, whatever aCount is.
    return new double[]{0.5};
  }

  @Override
  public void apply(ILcdPoint[] aSamplePoints, double[] aAzimuths, double aWidth, SymbologyGeometry aGeometry) {
    // Nothing to do
  }

  public static CrossoverDecoration create(TLinPropertyTree aDecoration) {
    return new CrossoverDecoration();
  }
}
