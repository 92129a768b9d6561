/*
 * Static holder for the tail factory; setTailFactory must run before getTail, which asks the
 * factory for a tail on each call.
 */
package com.luciad.internal.view.balloon;

import com.luciad.view.swing.ALcdBalloonManager;

public class BalloonTails {
  private static BalloonTailFactory tailFactory = null;

  public static BalloonTail getTail( ALcdBalloonManager aBalloonManager ) {
    return tailFactory.createTail( aBalloonManager );
  }

  public static void setTailFactory( BalloonTailFactory aTailFactory ) {
    tailFactory = aTailFactory;
  }
}
