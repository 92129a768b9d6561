package com.luciad.view.vertical;

import java.util.EventListener;

/**
 * <p/>
 * An interface to listen to a TLcdVVCursorChangeEvent
 */
public interface ILcdVVCursorChangeEventListener extends EventListener {
  /**
   * Invoked with each TLcdVVCursorChangeEvent delivered to this listener.
   */
  public void cursorChange( TLcdVVCursorChangeEvent aCursorChangeEvent );

}
