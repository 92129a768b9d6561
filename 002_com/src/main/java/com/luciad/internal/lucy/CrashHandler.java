/*
 * Before passing an uncaught exception on to the inherited handler, ends the wait state of the
 * registered window so that its busy cursor is cleared.
 */
package com.luciad.internal.lucy;

import com.luciad.internal.samples.lucy.gui.Identity;
import com.luciad.lucy.gui.keys.BusyCursorHandler;

import java.lang.ref.WeakReference;

public class CrashHandler extends Identity {

  /**
   * Weak, so this handler does not keep the window alive; null until setWindow is called, which
   * uncaughtException checks for.
   */
  private WeakReference<BusyCursorHandler> windowRef;

  public void setWindow( BusyCursorHandler aWindow ) {
    windowRef = new WeakReference<BusyCursorHandler>( aWindow );
  }

  @Override
  public void uncaughtException( Thread aThread, Throwable aThrowable ) {
    BusyCursorHandler window = windowRef == null ? null : windowRef.get();
    if ( window != null ) {
      window.endWait();
    }
    // call super impl
    super.uncaughtException( aThread, aThrowable );
  }

}
