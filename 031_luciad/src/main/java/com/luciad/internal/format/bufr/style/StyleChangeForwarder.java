/*
 * Relays style change events from a BufrStyler's delegate: each event is rebuilt with the owning
 * BufrStyler as first argument and its other three values unchanged, then handed to the owner's
 * listeners.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.view.lightspeed.k.c.B;

class StyleChangeForwarder
implements com.luciad.view.lightspeed.k.c.q {
    final BufrStyler owner;

    StyleChangeForwarder(BufrStyler bufrStyler) {
        this.owner = bufrStyler;
    }

    @Override
    public void styleChanged(B event) {
        B forwardedEvent = new B(this.owner, event.gFn(), event.gFo(), event.gFp());
        this.owner.notifyStyleChanged(forwardedEvent);
    }
}
