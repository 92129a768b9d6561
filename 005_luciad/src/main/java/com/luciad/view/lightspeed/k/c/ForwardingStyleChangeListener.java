/*
 * Re-fires each event from the stylers a SplittingStyler wraps as that splitter's own event,
 * passing its three values unchanged.
 */
package com.luciad.view.lightspeed.k.c;

class ForwardingStyleChangeListener implements StyleChangeListener {

  final SplittingStyler splitter;

  ForwardingStyleChangeListener(SplittingStyler splitter) {
    this.splitter = splitter;
  }

  public void styleChanged(B aStyleChangeEvent) {
    splitter.fireStyleChangeEvent(aStyleChangeEvent.gFn(), aStyleChangeEvent.gFo(), aStyleChangeEvent.gFp());
  }

}
