/*
 * Wraps another LabelPainter and gives it the first two workspace values in swapped order when
 * painting and when computing the anchor point. Width, height and orientation are delegated
 * unchanged.
 */
package com.luciad.internal.format;

import com.luciad.format.raster.LabelPainter;
import com.luciad.internal.format.raster.AbstractCenterAnchor;
import com.luciad.util.ILcdOriented;

import java.awt.Graphics;
import java.awt.Point;

/**
 * <code>LabelPainter</code> implementation that swaps the first two values of the workspace
 * before painting or computing the anchor point with the painter that it wraps.
 */
class ReversedIconPainter extends AbstractCenterAnchor implements ILcdOriented {

  /**
   * This buffer is reused on every call, so one instance must not serve several threads at once.
   * The wrapped painter receives only two values, and any further workspace entries are dropped.
   */
  private final double[] swapBuffer = new double[2];
  private final LabelPainter wrapped;

  public ReversedIconPainter(LabelPainter aViewPainter) {
    wrapped = aViewPainter;
  }

  @Override
  public void paintIcon(Graphics g, int x, int y, double[] workspace) {
    workspace = swapComponents(workspace);
    wrapped.paintIcon(g, x, y, workspace);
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
    wrapped.anchorPointSFCT(swapComponents(workspace), result);
  }

  /**
   * Requires at least two workspace values; for example, (3, 7) becomes (7, 3) in the shared
   * buffer.
   */
  private double[] swapComponents(double[] aWorkspace) {
    swapBuffer[0] = aWorkspace[1];
    swapBuffer[1] = aWorkspace[0];
    return swapBuffer;
  }

  @Override
  public double getOrientation() {
    // Returns NaN when the wrapped painter is not oriented.
    ILcdOriented oriented = wrapped instanceof ILcdOriented ? (ILcdOriented) wrapped : null;
    return oriented != null ? oriented.getOrientation() : Double.NaN;
  }
}
