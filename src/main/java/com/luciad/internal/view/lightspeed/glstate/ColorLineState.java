/*
 * Combines a color state with a line width state; cleanup runs in reverse order.
 */
package com.luciad.internal.view.lightspeed.glstate;

import java.awt.Color;

public class ColorLineState extends CompositeState {

  public ColorLineState( Color aColor, double aLineWidth ) {
    addState( ColorState.of( aColor ) );
    addState( LineWidthState.of( aLineWidth ) );
  }
}
