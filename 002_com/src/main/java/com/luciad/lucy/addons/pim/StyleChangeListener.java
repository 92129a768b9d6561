/*
 * A property change listener that, through its base class, reacts to changes on a styler's style.
 * It logs the change source and fires a general style change on the target styler, so dependent
 * layers restyle.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class StyleChangeListener extends d_2<com.luciad.view.lightspeed.style.styler.ALspStyler> {
  public StyleChangeListener( com.luciad.view.lightspeed.style.styler.ALspStyler aTarget ) {
    super( aTarget );
  }

  protected void onPropertyChange( com.luciad.view.lightspeed.style.styler.ALspStyler aTarget, PropertyChangeEvent aEvent ) {
    TLcyLspPIMRealtimeFormat.logger.a( () -> aTarget + ": change detected in " + aEvent.getSource() );
    aTarget.fireStyleChangeEvent();
  }

  /**
   * The untyped target is cast to ALspStyler, so any other target type throws ClassCastException.
   */
  protected void propertyChangeImpl( Object aTarget, PropertyChangeEvent aEvent ) {
    onPropertyChange( (com.luciad.view.lightspeed.style.styler.ALspStyler) aTarget, aEvent );
  }
}
