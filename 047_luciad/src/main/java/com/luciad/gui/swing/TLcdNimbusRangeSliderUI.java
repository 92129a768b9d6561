/*
 * Circle-style range slider for Nimbus that takes its colours from UIManager: the background from
 * nimbusBlueGrey, else dark grey, and the selection from nimbusSelection, else that background
 * darkened.
 */
package com.luciad.gui.swing;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * <p>A Nimbus Look and Feel range slider UI.</p>
 */
public class TLcdNimbusRangeSliderUI extends TLcdCircleRangeSliderUI {

  private TLcdNimbusRangeSliderUI( ) {
  }

  @Override
  Color getBackgroundColor( ) {
    return lookupUIDefault( "nimbusBlueGrey", Color.DARK_GRAY );
  }

  @Override
  Color getSelectionColor( Color sliderColor ) {
    return lookupUIDefault( "nimbusSelection", getBackgroundColor().darker() );
  }

  public static ComponentUI createUI( JComponent c ) {
    return new TLcdNimbusRangeSliderUI( );
  }
}
