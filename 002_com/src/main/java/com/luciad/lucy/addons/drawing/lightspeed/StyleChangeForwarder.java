/*
 * Listener that re-fires any style change from a cached sub-styler as an event of the owning
 * LspDrawingStyler, with the same objects, styles and reason.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.style.styler.StyleChange;
import com.luciad.view.lightspeed.style.styler.StyleChangeListener;

class StyleChangeForwarder implements StyleChangeListener {
  final LspDrawingStyler styler;

  StyleChangeForwarder( LspDrawingStyler desktopDrawingStyler ) {
    styler = desktopDrawingStyler;
  }

  @Override
  public void styleChanged( StyleChange styleChange ) {
    styler.fireStyleChangeEvent( styleChange.getObjects(), styleChange.getStyles(), styleChange.getReason() );
  }
}
