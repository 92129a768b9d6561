/*
 * Drives the splash view from environment events. Add-on status events with ID 0 show a localized
 * message naming the add-on, and status events set the progress. A Lucy environment event with ID
 * 1 unregisters this listener from the environment and add-on container and disposes the view.
 * Every view update is handed to TLcdAWTUtil.invokeNowOrLater.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.EnvListener;
import com.luciad.lucy.LucyEnvStatusEvent;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.LucyEvent;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

import java.text.MessageFormat;

class SplashScreenListener implements EnvListener, ILcyLucyEnvListener, StatusListener {
  final SplashScreenController controller;

  SplashScreenListener(SplashScreenController aController) {
    controller = aController;
  }

  @Override
  public void addOnStatusChanged(LucyEnvStatusEvent e) {
    if (e.getID() == 0) {
      // Built once and cached on the controller, so later add-on events reuse the same format.
      if (controller.messageFormat == null) {
        String template = Language.getString("Initializing {0}...");
        controller.messageFormat = new MessageFormat(template);
      }
      // The text is formatted before the lambda, so the Runnable only captures the finished
      // string.
      final String message = controller.messageFormat.format(new Object[] { e.getAddon().getDisplayName() });
      TLcdAWTUtil.invokeNowOrLater(() -> controller.splashScreen.setText(message));
    }
  }

  public void lucyEnvStatusChanged(LucyEvent e) {
    if (e.getID() == 1) {
      controller.lucyEnv.removeLucyEnvListener(this);
      controller.lucyEnv.removeAddOnContainerListener(this);
      TLcdAWTUtil.invokeNowOrLater(controller.splashScreen::dispose);
    }
  }

  public void statusChanged(StatusEvent aStatusEvent) {
    TLcdAWTUtil.invokeNowOrLater(() -> controller.splashScreen.setProgress(aStatusEvent.getProgress()));
  }
}
