package com.luciad.internal.util;

import com.luciad.gui.Action;

/**
 * Gives static access to the "About" action support of the samples.
 */
public class AboutActions {

  /**
   * Indicates whether the "About" action is supported in the sample.
   *
   * @return {@code true} if the "About" action is supported in the sample, {@code false} otherwise
   */
  public static boolean supportsAboutAction() {
    // Only forwards to the samples' support class so callers need not depend on that package.
    return com.luciad.internal.samples.common.AboutActionSupport.supportsAboutAction();
  }

  /**
   * Sets the specified custom "About" {@link Action}.
   *
   * @param aAboutAction the custom "About" {@link Action}
   * @see Action
   */
  public static void setAboutAction(Action aAboutAction) {
    com.luciad.internal.samples.common.AboutActionSupport.setAboutAction(aAboutAction);
  }

}
