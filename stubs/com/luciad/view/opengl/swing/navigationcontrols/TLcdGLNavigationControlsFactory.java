/*
 * Each button runs its controller action once, as a drag of one step from the view center, and
 * then repaints the view. Zoom uses vertical drags, upward for "+". Empty panels fill the corners
 * and the center of the 3-by-3 pan grid.
 */
package com.luciad.view.opengl.swing.navigationcontrols;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.composite.ALcdGLControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLCameraValidator;
import com.luciad.view.opengl.controller.composite.TLcdGLGeocentricPanControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLPanControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLZoomControllerAction;

import javax.swing.JButton;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

/**
 * Stand-in for the old OpenGL 3D view module's navigation controls (not rebuilt: a renderer): the control
 * art is not shipped, so the controls are plain buttons that pan the view's camera by 20 pixels (around the globe in
 * a geocentric world) and zoom it in and out.
 */
public final class TLcdGLNavigationControlsFactory {

  private static final int STEP = 20;

  private TLcdGLNavigationControlsFactory() {
  }

  public static Component createNavigationControls(ILcdGLView aView, String aImagePath, boolean aAlwaysActive,
                                                   TLcdGLCameraValidator aCameraValidator, String aCompassToolTip,
                                                   String aCompassRingToolTip, String aCompassUpArrowToolTip,
                                                   String aPanToolTip, String aZoomToolTip) {
    ALcdGLControllerAction pan = aView.getXYZWorldReference() instanceof ILcdGeocentricReference
                                 ? new TLcdGLGeocentricPanControllerAction() : new TLcdGLPanControllerAction();
    ALcdGLControllerAction zoom = new TLcdGLZoomControllerAction();
    pan.setCameraValidator(aCameraValidator);
    zoom.setCameraValidator(aCameraValidator);
    JPanel panButtons = new JPanel(new GridLayout(3, 3));
    panButtons.add(new JPanel());
    panButtons.add(button("\u2191", aPanToolTip, pan, aView, 0, -STEP));
    panButtons.add(new JPanel());
    panButtons.add(button("\u2190", aPanToolTip, pan, aView, -STEP, 0));
    panButtons.add(new JPanel());
    panButtons.add(button("\u2192", aPanToolTip, pan, aView, STEP, 0));
    panButtons.add(new JPanel());
    panButtons.add(button("\u2193", aPanToolTip, pan, aView, 0, STEP));
    panButtons.add(new JPanel());
    JPanel zoomButtons = new JPanel(new GridLayout(1, 2));
    zoomButtons.add(button("+", aZoomToolTip, zoom, aView, 0, -STEP));
    zoomButtons.add(button("-", aZoomToolTip, zoom, aView, 0, STEP));
    JPanel controls = new JPanel(new BorderLayout());
    controls.setOpaque(false);
    controls.add(panButtons, BorderLayout.CENTER);
    controls.add(zoomButtons, BorderLayout.SOUTH);
    return controls;
  }

  private static JButton button(String aText, String aToolTip, ALcdGLControllerAction aAction, ILcdGLView aView,
                                int aDeltaX, int aDeltaY) {
    JButton button = new JButton(aText);
    button.setToolTipText(aToolTip);
    button.addActionListener(e -> {
      aAction.interact(aView, aView.getWidth() / 2.0, aView.getHeight() / 2.0, aDeltaX, aDeltaY);
      aView.repaint();
    });
    return button;
  }
}
