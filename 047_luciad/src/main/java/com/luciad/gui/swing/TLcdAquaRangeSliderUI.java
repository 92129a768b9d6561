/*
 * Circle-style range slider for the Aqua look that uses the painter it is given rather than a UI
 * default, and takes its colours from a plain JSlider's background: the selection is that colour
 * darkened, and the background is the same darkened colour at alpha 127, about half transparent.
 */
package com.luciad.gui.swing;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.Painter;
import javax.swing.plaf.ComponentUI;

/**
 * <p>An Aqua Look and Feel range slider UI.</p>
 */
public class TLcdAquaRangeSliderUI extends TLcdCircleRangeSliderUI {

  private final Color baseColor;

  private TLcdAquaRangeSliderUI( ) {
    // Read once when the UI is created, so later background changes are not picked up.
    baseColor = new JSlider().getBackground();
  }

  @Override
  Painter<JComponent> getTrackPainter( Painter<JComponent> trackPainter ) {
    // use the given painter instead of the UI default
    return trackPainter;
  }

  @Override
  Color getSelectionColor( Color sliderColor ) {
    return baseColor.darker();
  }

  @Override
  Color getBackgroundColor( ) {
    final Color originalBaseColor = baseColor.darker();
    return new Color( originalBaseColor.getRed(), originalBaseColor.getGreen(), originalBaseColor.getBlue(), 127 );
  }

  public static ComponentUI createUI( JComponent c ) {
    return new TLcdAquaRangeSliderUI( );
  }
}
