package com.luciad.internal.samples.lucy.treetableview;

import org.jdesktop.swingx.renderer.CheckBoxProvider;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;

/**
 * Shows a boolean value as a check box.
 */
class BooleanRenderer extends DefaultTableRenderer {

  BooleanRenderer() {
    super(new CheckBoxProvider());
  }
}
