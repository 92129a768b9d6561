package com.luciad.view.altitude;

import java.util.EventListener;

/**
 * <B>Base interface for CursorChangeListeners.</B><BR>
 *
 */

public interface CursorChangeListener
    extends EventListener {

  /**
   * Called when the cursor has changed.
   *
   * @param event the cursor change event.
   */
  public void cursorChange(CursorChangeEvent event);

}
