package com.luciad.internal.view.state;

import java.awt.Color;

/**
 * <p>Combined state for solid line color + line width.
 */
public class ColorLineState extends CompositeState {

  public ColorLineState(Color color, double width) {
    // Color is applied before the width and restored after it.
    add(ColorState.forColor(color));
    add(LineWidthState.of(width));
  }

}
