package com.luciad.util;

import java.util.EventListener;

/**
 * Interface to listen to <code>ChangeEvent2</code>s.
 *
 */
public interface ChangeListener2 extends EventListener {

  /**
   * Invoked when the state of the object this listener is attached to has changed.
   *
   * @param aEvent the dispatched event.
   */
  void stateChanged(ChangeEvent2 aEvent);

}
