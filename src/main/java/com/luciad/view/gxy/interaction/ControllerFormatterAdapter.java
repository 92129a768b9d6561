package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.controller.TLcdGXYSelectControllerModel;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * An adapter of the ObjectFormatter interface that merely delegates to
 * the formatObject method of the SelectControllerModel instance for which this
 * adapter was created.
 */
class ControllerFormatterAdapter implements ObjectFormatter {

  /**
   * The controller is kept so that overrides of its protected formatObject reach the popups, which
   * only see ObjectFormatter.
   */
  final TLcdGXYSelectControllerModel controller;

  ControllerFormatterAdapter(TLcdGXYSelectControllerModel controller) {
    this.controller = controller;
  }

  /** Adapter to the ObjectFormatter interface, used by the selection popups. */
  @Override
  public String formatObject(Object obj, ILcdGXYLayer layer) {
    // delegate to the (possibly overridden) formatObject method of the controller:
    return controller.formatObject(obj, layer);
  }
}
