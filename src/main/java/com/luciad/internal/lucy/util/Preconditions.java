/*
 * Static add-on checks that throw when an add-on reference is null or not null, plus a check that
 * either fails at once or, while the environment is still initializing, hands the failure to a
 * listener registered on it.
 */
package com.luciad.internal.lucy.util;


import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.util.ILcdFunction;

public class Preconditions extends com.luciad.internal.util.Preconditions {

  private Preconditions() {
  }

  public static void checkPresent(ALcyAddOn addOn, String message) {
    if (addOn == null) {
      throw new MissingAddOnException(message);
    }
  }

  public static void checkAbsent(ALcyAddOn addOn, String message) {
    if (addOn != null) {
      throw new MissingAddOnException(message);
    }
  }

  public static void checkPresentIn(ALcyAddOn addOn, String message, ILcyLucyEnv lucyEnv) {
    checkOrDefer(lucyEnv, new AddonPresenceCheck(addOn), message);
  }

  // Checks now, or once the environment reports INITIALIZED if it is still in STATE_INITIALIZING.
  public static void checkOrDefer(ILcyLucyEnv lucyEnv, ILcdFunction check, String message) {
    // A check that passes returns at once and registers nothing.
    if (!check.applyOn(lucyEnv)) {
      // Any state other than STATE_INITIALIZING, including after initialization, makes the failure
      // immediate.
      if (lucyEnv.getLucyEnvState() != ILcyLucyEnv.STATE_INITIALIZING) {
        throw new RuntimeException(message);
      }

      lucyEnv.addLucyEnvListener(new AddonPresenceListener(check, lucyEnv, message));
    }

  }

}
