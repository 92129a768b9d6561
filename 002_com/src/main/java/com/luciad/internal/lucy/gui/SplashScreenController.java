/*
 * Connects a splash view to the Lucy environment. The constructor rejects null arguments and
 * registers one SplashScreenListener as add-on container, environment and status listener. That
 * listener then updates the view and finally disposes it.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;

import java.text.MessageFormat;

public class SplashScreenController {

  final SplashView splashScreen;
  final ILcyLucyEnv lucyEnv;
  MessageFormat messageFormat;

  public SplashScreenController(SplashView aSplashScreen, ILcyLucyEnv aLucyEnv) {
    if (aSplashScreen == null) {
      throw new NullPointerException("aSplashScreen is null!");
    }
    if (aLucyEnv == null) {
      throw new NullPointerException("aLucyEnv is null!");
    }
    splashScreen = aSplashScreen;
    lucyEnv = aLucyEnv;
    SplashScreenListener ssl = new SplashScreenListener(this);
    lucyEnv.addAddOnContainerListener(ssl);
    lucyEnv.addLucyEnvListener(ssl);
    lucyEnv.addStatusListener(ssl);
  }
}
