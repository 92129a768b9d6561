/*
 * Builds a tool bar of three mutually exclusive toggle buttons, each switching the view to one
 * controller, and attaches a coordinate readout to the same bar. selectMode, a PanController, is
 * clicked during construction, so it is active from the start.
 */
package com.luciad.internal.intersection.demo;

import com.luciad.gui.swing.ActionDelegate;
import com.luciad.view.graphics.ControllerAction;
import com.luciad.view.graphics.GXYInteraction;
import com.luciad.view.gxy.interaction.GXYControllerBase;
import com.luciad.view.gxy.interaction.PanController;
import com.luciad.view.gxy.interaction.ZoomController;
import com.luciad.view.map.PolylineEditHost;
import com.luciad.view.map.ReferenceAwareView;

import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ModeToolBar extends JToolBar {

  private ReferenceAwareView view;
  private ButtonGroup modeGroup;
  private ZoomController panMode;
  private PanController selectMode;
  private PolylineEditHost zoomMode;


  public ModeToolBar(ReferenceAwareView aView) {

    //Initialization
    view = aView;
    modeGroup = new ButtonGroup();
    panMode = new ZoomController();
    selectMode = new PanController();
    zoomMode = new PolylineEditHost();


    JToggleButton button;
    // Buttons appear in the order selectMode, panMode, zoomMode.
    for (GXYInteraction gxyInteraction : Arrays.asList(new GXYControllerBase[]{selectMode, panMode, zoomMode})) {

      ControllerAction controllerAction = new ControllerAction(view, gxyInteraction);

      button = new JToggleButton(new ActionDelegate(controllerAction));
      add(button);
      modeGroup.add(button);

      // Clicking the button selects it through the ButtonGroup and also runs its action, so the
      // view uses the same controller.
      if (gxyInteraction == selectMode)
        button.doClick();

    }

    // No reference is kept; the object works through the listener it registers on the view and the
    // label it adds to this bar.
    new CoordinateDisplay(this, view, this);

  }

}
