package com.luciad.view.lightspeed.navigation;

import com.luciad.internal.lightspeed.view.gesture.controller.c_2;
import com.luciad.view.a.e;
import com.luciad.view.lightspeed.ILspView;

import java.io.IOException;

/**
 * Navigation control to pan horizontally and vertically. Add this button to your user interface to allow a user to pan
 * up, down, left and right.
 */
public class PanButton extends com.luciad.gui.swing.a.g {

  /**
   * Scales each bcH component into a pan speed. For example, a component of 0.5 gives 150.
   */
  private static final double PAN_SPEED = 300.0;

  private ILspView view;
  private com.luciad.internal.lightspeed.view.a.b.f panTool;

  /**
   * Creates a PanButton
   *
   * @param aView the view for which this pan button is used
   * @throws IOException when the pan button resources cannot be loaded
   */
  public PanButton(ILspView aView) throws IOException {
    this(com.luciad.internal.view.gxy.e.a.a.dNd() + "pan/", aView);
  }

  /**
   * Creates a PanButton
   *
   * @param aResourcePrefix a resource prefix pointing to the resources the button needs to create its icons.
   * @param aView           the view for which this pan button is used
   * @throws IOException when the pan button resources cannot be loaded
   */
  public PanButton(String aResourcePrefix, ILspView aView) throws IOException {
    super(aResourcePrefix);

    view = aView;
    panTool = new com.luciad.internal.lightspeed.view.a.b.f(false);
  }

  /**
   * Passes a pan controller for view.cpQ() to e.fiy().a; bcT calls rZ for the same object. The
   * speeds are read from bcH on every call, so they follow the current bcH value rather than the
   * value at press time.
   */
  public void bcI() {
    e.fiy().a(view.cpQ(),
              panTool.a(new c_2() {
                @Override
                public double cow() {
                  return bcH().x * PAN_SPEED;
                }

                @Override
                public double cox() {
                  return bcH().y * PAN_SPEED;
                }
              }, view));
  }

  public void bcT() {
    e.fiy().rZ(view.cpQ());
  }
}
