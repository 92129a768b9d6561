/*
 * Repaints the customizer's preview canvas whenever its customizer or fallback property sheet
 * reports a change, so the sample shows the icon's current state.
 */
package com.luciad.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Repaints the preview on any change in the editor.
 */
class PreviewRepaintListener implements PropertyChangeListener {
  final IconCustomizer owner;

  PreviewRepaintListener( IconCustomizer owner ) {
    this.owner = owner;
  }

  public void propertyChange( PropertyChangeEvent evt ) {
    if ( IconCustomizer.sLogger.isTraceEnabled() )
      IconCustomizer.sLogger.debug( "propertyChanged ..." );
    owner.preview.repaint();
  }
}
