/*
 * Builds a Lightspeed map action around a composite controller. installController appends either
 * the controller from ActionLookup.getMeasureAction or the one from getEditAction, depending on
 * whether the composite is a MeasureController. selectFitter makes the same test to pick the draw
 * or the select lookup result. That result, when present, is wrapped in a ControllerAction on the
 * map's view.
 */
package com.luciad.internal.lucy.map.action.lightspeed;

import com.luciad.internal.lucy.map.contextmenu.action.ActionLookup;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.actions.lightspeed.LightspeedMapAction;
import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.view.lightspeed.action.ControllerAction;
import com.luciad.view.lightspeed.controller.Controller;
import com.luciad.view.lightspeed.controller.composite.CompositeController;
import com.luciad.view.lightspeed.controller.measure.MeasureController;

public final class ControllerFactory {

  public static LightspeedMapAction create(CompositeController aController, LspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    // installController changes aController in place and returns that same instance, so main is
    // the composite itself and not the appended controller.
    Controller main = installController(aController, aMapComponent);
    Controller fit = selectFitter(aController, aMapComponent);
    ControllerAction fitAction = null;
    // When the lookup yields no controller, LightspeedMapAction receives a null fit action.
    if (fit != null) {
      fitAction = new ControllerAction(aMapComponent.getView(), fit);
    }

    return new LightspeedMapAction(aController, main,
                                   aMapComponent.getView(), fitAction, aLucyEnv);
  }

  private static Controller selectFitter(CompositeController aController, LspMapComponent aMapComponent) {
    Controller fit;
    // The test matches the one in installController, so a measure composite is paired with the
    // draw lookup and any other composite with the select lookup.
    if (aController instanceof MeasureController) {
      fit = ActionLookup.getDrawAction(aMapComponent);
    } else {
      fit = ActionLookup.getSelectAction(aMapComponent);
    }
    return fit;
  }

  private static Controller installController(CompositeController aController, LspMapComponent aMapComponent) {
    Controller clone;
    if (aController instanceof MeasureController) {
      clone = ActionLookup.getMeasureAction(aMapComponent);
    } else {
      //default is the edit action
      clone = ActionLookup.getEditAction(aMapComponent);
    }
    // A null lookup result leaves the composite unchanged, with nothing appended.
    if (clone != null) {
      aController.appendController(clone);
    }

    return aController;
  }
}
