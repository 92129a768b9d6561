/*
 * Opens the colour dialog of the wrapped swatch control when it is clicked, but only while that
 * control is enabled, so clicks on a disabled swatch do nothing.
 */
package com.luciad.lucy.addons.decoders;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ActionClickAdapter extends MouseAdapter {

  final ColorSwatch control;

  ActionClickAdapter(ColorSwatch aControl, PolFeatureCustomizer aCustomizer) {
    control = aControl;
    handler = aCustomizer;
  }

  @Override
  public void mouseClicked(MouseEvent aEvent) {
    if (control.isEnabled()) {
      control.showColorDialog();
    }
  }

  final PolFeatureCustomizer handler;
}
