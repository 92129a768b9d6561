package com.luciad.internal.lucy.gui;

import com.luciad.lucy.LucyEnv;

class RegisterViewListenerTask implements Runnable {

  final LucyEnv host;
  final ViewChangeHandler owner;

  RegisterViewListenerTask(ViewChangeHandler owner, LucyEnv host) {
    this.owner = owner;
    this.host = host;
  }

  public void run() {
    // Registers a MapComponentTracker for the handler with the environment's map views.
    host.getMapViews().addListener(new MapComponentTracker(owner), true);
  }
}
