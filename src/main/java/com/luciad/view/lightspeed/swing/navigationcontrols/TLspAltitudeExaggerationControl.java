/*
 * Reuses the zoom slider widget to change a view's altitude exaggeration factor. startInteraction
 * applies one step at once and starts a 50 ms Swing timer that repeats the step until
 * endInteraction stops it. Each step moves the factor by a share of the range that is proportional
 * to the slider deflection, then clamps the factor to the range.
 */
package com.luciad.view.lightspeed.swing.navigationcontrols;

import com.luciad.gui.swing.navigationcontrols.ALcdZoomNavigationControl;
import com.luciad.view.lightspeed.ILspView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Timer;

/**
 * <p>A slider control that changes the altitude exaggeration factor of a view, within a given
 * range, for as long as the user holds the slider or a button. It is drawn with the images of the
 * zoom control.</p>
 *
 * <p>Note: the control can be configured for an ILspView instance and must therefore not
 * be shared among different view instances.</p>
 */
public class TLspAltitudeExaggerationControl extends ALcdZoomNavigationControl {

  /**
   * Fraction of the range changed per step at full slider deflection.
   */
  private static final double STEP_FRACTION = 0.02;

  private final ILspView view;
  private final double minimum;
  private final double maximum;
  /**
   * A javax.swing.Timer fires on the Swing event thread, so every step runs there while the user
   * holds the control.
   */
  private final Timer timer = new Timer(50, new ExaggerationTimerAction());

  /**
   * @param aImagePath the path to the images of the control (the zoom images)
   * @param aView      the view whose altitude exaggeration this control changes
   * @param aMinimum   the smallest altitude exaggeration factor
   * @param aMaximum   the largest altitude exaggeration factor
   * @throws IOException if an image cannot be read
   */
  public TLspAltitudeExaggerationControl(String aImagePath, ILspView aView, double aMinimum, double aMaximum) throws IOException {
    super(aImagePath);
    view = aView;
    minimum = aMinimum;
    maximum = aMaximum;
  }

  @Override
  protected void startInteraction() {
    exaggerationStep();
    timer.start();
  }

  @Override
  protected void endInteraction() {
    timer.stop();
  }

  private void exaggerationStep() {
    // The slider up (a negative zoom value) raises the factor, like it zooms in on the zoom control.
    double factor = view.getAltitudeExaggerationFactor() - getZoom() * STEP_FRACTION * (maximum - minimum);
    // Clamping keeps the factor inside the range even if it started outside it. For example, with
    // range 1 to 11 and a zoom value of -1, one step adds 0.02 × 10 = 0.2, so 10.9 becomes 11.1
    // and is clamped to 11.
    factor = Math.max(minimum, Math.min(maximum, factor));
    view.setAltitudeExaggerationFactor(factor);
  }

  private class ExaggerationTimerAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      exaggerationStep();
    }
  }
}
