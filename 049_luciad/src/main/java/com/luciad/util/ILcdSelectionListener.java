package com.luciad.util;

import java.io.Serializable;
import java.util.EventListener;

/**
 * This interface describes an object that can listen to a selection.
 *
 * @see TLcdSelectionChangedEvent
 */
public interface ILcdSelectionListener extends Serializable, EventListener {
  /**
   * This method should be invoked when the selection changes.
   *
   * @see ILcdSelection
   */
  public void selectionChanged(TLcdSelectionChangedEvent aSelectionChangedEvent);
}
