/*
 * Re-runs the split panel's layout on each resize, invalidating then validating it so doLayout
 * recomputes component and divider bounds.
 */
package com.luciad.gui.action;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentResizeListener extends ComponentAdapter {

  final SplitPanel owner;

  ComponentResizeListener(SplitPanel sp) {
    owner = sp;
  }

public void componentResized(ComponentEvent e) {
    owner.invalidate();
    owner.validate();
  }
}
