package com.luciad.internal.lucy.map.sld;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

/**
 * Implementation of a delegating change listener.
 * Forwards the change events of the wrapped layer to the listeners of the owning {@link SldStyleLayer}.
 */
final class StyleChangeForwarder implements ILcdChangeListener {

  private SldStyleLayer owner;

  public StyleChangeForwarder(SldStyleLayer aOwner) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aChangeEvent) {
    // The incoming event is dropped and a new one names the owner as source. owner.changeSupport
    // is read at call time.
    owner.changeSupport.b(new am(owner));
  }
}
