/*
 * Wraps another LabelPainter and multiplies each workspace value by its matching scale factor
 * before painting or computing the anchor point. Width, height and orientation pass through
 * unscaled.
 */
package com.luciad.internal.format;

import com.luciad.format.raster.LabelPainter;
import com.luciad.internal.format.raster.AbstractCenterAnchor;
import com.luciad.util.ILcdOriented;

import java.awt.Graphics;
import java.awt.Point;

/**
 * <code>LabelPainter</code> that scales the values that are passed onto
 * the <code>LabelPainter</code> that it wraps.
 */
class ScaledIconPainter extends AbstractCenterAnchor implements ILcdOriented {

  private final double[] scales;
  private final LabelPainter wrapped;

  public ScaledIconPainter(LabelPainter aViewPainter, double... aScales) {
    wrapped = aViewPainter;
    scales = aScales;
  }

  @Override
  public void paintIcon(Graphics g, int x, int y, double[] workspace) {
    double[] newWorkspace = scaleValues(workspace);
    wrapped.paintIcon(g, x, y, newWorkspace);
  }

  @Override
  public int getWidth(double[] workspace) {
    return wrapped.getWidth(workspace);
  }

  @Override
  public int getHeight(double[] workspace) {
    return wrapped.getHeight(workspace);
  }

  @Override
  public void anchorPointSFCT(double[] workspace, Point result) {
    double[] newWorkspace = scaleValues(workspace);
    wrapped.anchorPointSFCT(newWorkspace, result);
  }

  private double[] scaleValues(double[] workspace) {
    // Cloning keeps the caller's array unchanged. scales needs at least as many entries as the
    // workspace, or indexing fails; for example, scales (0.5, 10) turn (4, 3) into (2, 30).
    workspace = workspace.clone();
    for (int i = 0; i < workspace.length; i++) {
      workspace[i] *= scales[i];
    }
    return workspace;
  }

  @Override
  public double getOrientation() {
    // Returns NaN when the wrapped painter is not oriented.
    ILcdOriented oriented = wrapped instanceof ILcdOriented ? (ILcdOriented) wrapped : null;
    return oriented != null ? oriented.getOrientation() : Double.NaN;
  }
}
