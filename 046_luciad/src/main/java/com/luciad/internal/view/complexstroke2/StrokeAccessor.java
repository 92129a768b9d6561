/*
 * Holds the one StrokeEngine shared by the stroke code. setInstance succeeds only while nothing is
 * set and throws IllegalStateException after that. getInstance starts provider initialization the
 * first time it is asked.
 */
package com.luciad.internal.view.complexstroke2;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

public final class StrokeAccessor {

  private static StrokeEngine instance;

  public static void setInstance( StrokeEngine aInstance ) {
    if ( instance != null ) {
      throw new IllegalStateException( "Accessor already set" );
    }
    instance = aInstance;
  }

  public static StrokeEngine getInstance() {
    if ( instance != null ) {
      return instance;
    } else {
      // causes setInstance to get called;
      ALspComplexStroke.getProvider().initialize();
    }
    return instance;
  }

  private StrokeAccessor() {
  }
}
