/*
 * Supplies the AWT component that interactive labels target. It asks the controller's
 * getComponentForGXYView on each call, so a subclass override of that method is used.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.TargetProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;

class ComponentSupplier implements TargetProvider {

  final ILcdGXYView component;

  final InteractiveLabelController controller;

  ComponentSupplier(InteractiveLabelController controller, ILcdGXYView component) {
    this.controller = controller;
    this.component = component;
  }

  @Override
  public Component getTargetComponent() {
    return controller.getComponentForGXYView(component);
  }
}
