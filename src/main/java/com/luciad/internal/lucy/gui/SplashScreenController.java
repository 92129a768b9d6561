package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyAddOnContainerListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyAddOnContainerEvent;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.awt.EventQueue;
import java.text.MessageFormat;

/**
 * Controls a splash screen while a Lucy environment is starting up.
 */
public class SplashScreenController {
  private final SplashProgressView splashScreen;
  private final ILcyLucyEnv fLucyEnv;
  private MessageFormat messageFormat;

  /**
   * Attaches the given splash screen to the Lucy environment.
   *
   * @param aSplashScreen The splash screen to be controlled;
   * @param aLucyEnv      Lucy environment the splash screen is shown for.
   */
  public SplashScreenController(SplashProgressView aSplashScreen, ILcyLucyEnv aLucyEnv) {
    if (aSplashScreen == null) {
      throw new NullPointerException("aSplashScreen is null!");
    }
    if (aLucyEnv == null) {
      throw new NullPointerException("aLucyEnv is null!");
    }
    splashScreen = aSplashScreen;
    fLucyEnv = aLucyEnv;

    // One mediator listens to both add-on and status events so it can unregister both when startup
    // ends.
    SplashEventMediator mediator = new SplashEventMediator();
    fLucyEnv.addAddOnContainerListener(mediator);
    fLucyEnv.addLucyEnvListener(mediator);

    SplashScreenWindow.SplashScreenProgressNotifier splashScreenProgressNotifier = SplashScreenWindow.SplashScreenProgressNotifier.getOrCreate(aLucyEnv);
    splashScreenProgressNotifier.addChangeListener(new ILcdChangeListener() {
      public void stateChanged(final TLcdChangeEvent aChangeEvent) {
        // The value is read here, before any hop to the dispatch thread, so a later update cannot
        // change what this event shows.
        final double progress = ((SplashScreenWindow.SplashScreenProgressNotifier) aChangeEvent.getSource()).getProgress();
        if (EventQueue.isDispatchThread()) {
          splashScreen.setProgress(progress);
        } else {
          EventQueue.invokeLater(new Runnable() {
            public void run() {
              splashScreen.setProgress(progress);
            }
          });
        }
      }
    });
  }

  /**
   * Shows the add-on being initialized on the splash screen and disposes the splash screen
   * on the environment status change INITIALIZED.
   */
  private class SplashEventMediator implements ILcyAddOnContainerListener, ILcyLucyEnvListener {

    public void addOnContainerChanged(TLcyAddOnContainerEvent aEvent) {
      // Only ADDON_ADDING events update the text; the message format is built lazily once and reused.
      if (aEvent.getID() == TLcyAddOnContainerEvent.ADDON_ADDING) {
        if (messageFormat == null) {
          String initPattern = TLcyLang.getString("Initializing {0}...");
          messageFormat = new MessageFormat(initPattern);
        }
        String splashText = messageFormat.format(new Object[]{aEvent.getAddOn().getDisplayName()});
        splashScreen.setText(splashText);
      }
    }

    public void lucyEnvStatusChanged(TLcyLucyEnvEvent aEvent) {
      // On INITIALIZED both listeners are removed before disposing, so no later events reach a
      // disposed splash.
      if (aEvent.getID() == TLcyLucyEnvEvent.INITIALIZED) {
        fLucyEnv.removeLucyEnvListener(this);
        fLucyEnv.removeAddOnContainerListener(this);

        splashScreen.dispose();
      }
    }
  }

}
