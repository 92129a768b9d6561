package com.luciad.view.lightspeed.swing.navigationcontrols;

import com.luciad.gui.swing.navigationcontrols.ALcdPanNavigationControl;
import com.luciad.internal.lightspeed.view.controller.navigation.InteractionController.SpeedProvider;
import com.luciad.internal.lightspeed.view.controller.navigation.NavigationControllerModel;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.lightspeed.ILspView;

import java.io.IOException;

/**
 * <p>A pan navigation control that pans a given view.</p>
 *
 * <p>Note: the pan navigation controls can be configured for an ILspView instance and must therefore not
 * be shared among different view instances.</p>
 *
 * <p>An example how to create a pan navigation control is given below:</p>
 * <pre>
 * <code>
 *  <BR>// Point to a directory containing the images of the pan control.</BR>
 *  <BR>String imagesFolder = "./images/pan/";</BR>
 *  <BR>ILspView view;</BR>
 *  <BR>TLspPanNavigationControl control = new TLspPanNavigationControl(imagesFolder, view)</BR>
 * </code>
 * </pre>
 *
 */
public class TLspPanNavigationControl extends ALcdPanNavigationControl {

  /**
   * Multiplies the control point coordinates into pan speed, the same scale as the compass
   * inner-ring pan.
   */
  private static final double PAN_SCALE = 300.0;

  private ILspView view;
  private NavigationControllerModel navigationController;

  public TLspPanNavigationControl(String aImagePath, ILspView aView) throws IOException {
    super(aImagePath);

    view = aView;
    navigationController = new NavigationControllerModel(false);
  }

  /**
   * Registered under the view's current transformation; any animation already running on that key
   * is replaced.
   */
  public void interactionStarted() {
    ALcdAnimationManager.getInstance().putAnimation(
        view.getViewXYZWorldTransformation(),
        navigationController.createPanAnimation(
            new PanInteraction(),
            view));
  }

  public void interactionStopped() {
    // Removes any animation on the current transformation key, even one this control did not
    // start.
    ALcdAnimationManager.getInstance().removeAnimation(view.getViewXYZWorldTransformation());
  }

  private class PanInteraction implements SpeedProvider {

    @Override
    public double getSpeedX() {
      return PAN_SCALE * getPoint().x;
    }

    @Override
    public double getSpeedY() {
      return PAN_SCALE * getPoint().y;
    }
  }
}
