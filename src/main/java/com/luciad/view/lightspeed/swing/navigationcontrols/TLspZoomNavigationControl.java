/*
 * Zooms a view around its center while the user holds the zoom slider or a button.
 * startInteraction zooms once and starts a 50 ms Swing timer that repeats the step until
 * endInteraction stops it. Each step hands a scale factor derived from the slider value to a
 * navigation controller model. That model skips the step when it cannot navigate the view.
 */
package com.luciad.view.lightspeed.swing.navigationcontrols;

import com.luciad.gui.swing.navigationcontrols.ALcdZoomNavigationControl;
import com.luciad.internal.lightspeed.view.controller.navigation.NavigationControllerModel;
import com.luciad.view.lightspeed.ILspView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Timer;

/**
 * <p>A zoom navigation control that zooms a given view around its center for as long as the
 * user holds the slider or a button.</p>
 *
 * <p>Note: the zoom navigation control can be configured for an ILspView instance and must therefore not
 * be shared among different view instances.</p>
 */
public class TLspZoomNavigationControl extends ALcdZoomNavigationControl {

  /**
   * Fraction of the scale changed per step at full slider deflection.
   */
  private static final double ZOOM_FACTOR = 0.08;

  private final ILspView view;
  /**
   * Owned by this control alone and used only to test and apply zoom steps on the view.
   */
  private final NavigationControllerModel navigationController = new NavigationControllerModel(false);
  private final Timer timer = new Timer(50, new ZoomTimerAction());

  /**
   * @param aImagePath the path to the images of the zoom control
   * @param aView      the view that this control zooms
   * @throws IOException if an image cannot be read
   */
  public TLspZoomNavigationControl(String aImagePath, ILspView aView) throws IOException {
    super(aImagePath);
    view = aView;
  }

  @Override
  protected void startInteraction() {
    // One step at once, so a short click still zooms.
    zoomStep();
    timer.start();
  }

  @Override
  protected void endInteraction() {
    timer.stop();
  }

  private void zoomStep() {
    // The check runs on every timer tick, so zooming pauses while the view cannot be navigated and
    // resumes when it can. For example, a zoom value of -0.5 gives a factor of 1.04, 0.5 gives
    // 0.96, and 0 gives 1.
    if (navigationController.canNavigate(view)) {
      // The same sign as the GXY zoom control: the scale is multiplied by (1 - zoom * 0.08).
      navigationController.zoom(1.0 - getZoom() * ZOOM_FACTOR, view);
    }
  }

  private class ZoomTimerAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      zoomStep();
    }
  }
}
