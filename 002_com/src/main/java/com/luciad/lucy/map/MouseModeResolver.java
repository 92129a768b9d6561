package com.luciad.lucy.map;

import com.luciad.view.gxy.controller.MouseModeProvider;

import java.awt.event.MouseEvent;

/**
 * Implementation of {@link MouseModeProvider}. It returns:
 * <p/>
 * <ul>
 * <li>2: if the factory reports an ALT-only event.</li>
 * <li>1: if the factory reports a SHIFT-only event.</li>
 * <li>0: otherwise.</li>
 * </ul>
 */
class MouseModeResolver extends MouseModeProvider {
  final TLcyMapComponentFactory factory;

  MouseModeResolver(TLcyMapComponentFactory _factory) {
    super();
    factory = _factory;
  }

  public int getMouseMode(MouseEvent e) {
    // ALT is tested first, so an event the factory reports as both ALT-only and SHIFT-only yields
    // mode 2.
    if (factory.isAltOnly(e)) {
      return 2;
    } else if (factory.isShiftOnly(e)) {
      return 1;
    }

    return 0;
  }
}
