/*
 * Passes "enabled" property changes, in any letter case, from the content panel on to the decoder
 * panel.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PanelEnabledListener implements PropertyChangeListener {
  final VpfDecoderPanel owner;

  PanelEnabledListener( VpfDecoderPanel vpfDecoderPanel ) {
    owner = vpfDecoderPanel;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    if ( evt.getPropertyName().equalsIgnoreCase( "enabled" ) ) {
      // The new value is cast to Boolean and unboxed, so a null value throws.
      owner.setEnabled( ( Boolean ) evt.getNewValue() );
    }
  }
}
