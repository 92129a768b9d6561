/*
 * Registers a MapComponentTracker for the given handler with the environment's combined map
 * manager; ViewChangeHandler schedules it through invokeNowOrLater.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;

class RegisterViewListenerTask implements Runnable {

  final ILcyLucyEnv host;
  final ViewChangeHandler owner;

  RegisterViewListenerTask(ViewChangeHandler owner, ILcyLucyEnv host) {
    this.owner = owner;
    this.host = host;
  }

  public void run() {
    host.getCombinedMapManager().addMapManagerListener(new MapComponentTracker(owner), true);
  }
}
