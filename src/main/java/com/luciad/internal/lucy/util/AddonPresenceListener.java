/*
 * Runs a one-off check when the Lucy environment finishes initializing: it unregisters itself,
 * then throws a RuntimeException with the stored message if the predicate rejects the stored
 * environment.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.util.ILcdFunction;

class AddonPresenceListener implements ILcyLucyEnvListener {

  final ILcdFunction predicate;
  final ILcyLucyEnv env;
  final String message;

  AddonPresenceListener(ILcdFunction predicate, ILcyLucyEnv env, String message) {
    this.predicate = predicate;
    this.env = env;
    this.message = message;
  }

  @Override
  public void lucyEnvStatusChanged(TLcyLucyEnvEvent event) throws TLcyVetoException {
    if (event.getID() == TLcyLucyEnvEvent.INITIALIZED) {
      // Removed before the check, so it fires only once even when the check throws.
      event.getLucyEnv().removeLucyEnvListener(this);
      // Checks the environment given at construction, not the one carried by the event.
      if(!predicate.applyOn(this.env)) {
        throw new RuntimeException(this.message);
      }
    }
  }

}
