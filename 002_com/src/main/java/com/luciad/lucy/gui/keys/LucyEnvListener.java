/*
 * Listens to the Lucy environment for a StatusPanel while holding the panel only weakly, so the
 * listener does not keep the panel alive.
 */
package com.luciad.lucy.gui.keys;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.LucyEvent;
import com.luciad.lucy.util.EnvException;

import java.lang.ref.WeakReference;

class LucyEnvListener implements ILcyLucyEnvListener {
  private final WeakReference<StatusPanel> panelRef;

  LucyEnvListener( StatusPanel aPanel ) {
    panelRef = new WeakReference<StatusPanel>( aPanel );
  }

  public void lucyEnvStatusChanged( final LucyEvent aEvent ) throws EnvException {
    final StatusPanel panel = panelRef.get();
    // Once the panel has been collected, the listener removes itself on the next event.
    if (panel == null) {
      aEvent.getLucyEnv().removeLucyEnvListener( this );
    } else if (aEvent.getID() == 4 ) {
      // stop the panel's timers and stop listening
      TLcdAWTUtil.invokeNowOrLater( new HideRunnable( this, panel ) );
      // After event ID 4 the listener unregisters, so it handles that event at most once.
      aEvent.getLucyEnv().removeLucyEnvListener( this );
    }
  }
}
