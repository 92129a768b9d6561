/*
 * Listens to the wrapped styler of a PimStyleDelegate and re-fires each of its style change events
 * on the owner, copying the event's three values across.
 */
package com.luciad.lucy.addons.pim;

class StyleChangeForwarder implements com.luciad.view.lightspeed.k.c.q {
  final PimStyleDelegate owner;

  StyleChangeForwarder( PimStyleDelegate aOwner ) {
    owner = aOwner;
  }

  @Override
  public void styleChanged( com.luciad.view.lightspeed.k.c.B aEvent ) {
    owner.fireStyleChangeEvent( aEvent.gFn(), aEvent.gFo(), aEvent.gFp() );
  }

}
