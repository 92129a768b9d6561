/*
 * Flips a collapsible panel between collapsed and expanded on every mouse click, but only while
 * that panel is enabled.
 */
package com.luciad.internal.samples.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CollapseMouseListener extends MouseAdapter {

  final CollapsiblePanel target;

  CollapseMouseListener( CollapsiblePanel target ) {
    this.target = target;
  }

  @Override
  public void mouseClicked( MouseEvent e ) {
    if ( target.isEnabled() ) {
      target.setCollapsed( !target.isCollapsed() );
    }
  }

}
