package com.luciad.input;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * Base class for AWT events that can be dispatched to a {@link Component}.
 */
public class TLcdAWTEvent extends AWTEvent {
  
  /**
   * Constructs a TLcdAWTEvent object.
   * @param aSourceComponent the Component object that originated the event
   * @param aEventType an integer that identifies the type of event
   */
  public TLcdAWTEvent(Component aSourceComponent, int aEventType) {
    super(aSourceComponent, aEventType);
  }

  @Override
  public Component getSource() {
    // The constructor only accepts a Component as source, so this cast holds for events created
    // through it.
    return (Component) super.getSource();
  }

}
