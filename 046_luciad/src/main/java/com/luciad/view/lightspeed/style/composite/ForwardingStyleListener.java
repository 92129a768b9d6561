package com.luciad.view.lightspeed.style.composite;

class ForwardingStyleListener implements StyleChangeListener {

  final SplitStyle owner;

  ForwardingStyleListener(SplitStyle owner) {
    this.owner = owner;
  }

  @Override
  public void styleChanged(StyleChangeEvent event) {
    // Re-fired from the owner with model, objects and styles only; the original view is not passed
    // on.
    owner.fireStyleChangeEvent(event.getModel(), event.getObjects(), event.getStyles());
  }
}
