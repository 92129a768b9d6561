/*
 * An icon painter for ASTERIX tracks that draws a filled triangle and swaps it for a red one when
 * the track is selected. The triangle is turned by the object's orientation.
 */
package com.luciad.internal.samples.decoder.asterix;

import com.luciad.gui.TLcdSymbol;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;

/**
 * Paints ASTERIX tracks as a small triangle turned to the track's orientation, red when selected.
 */
public class TrackPainterProvider extends TLcdGXYIconPainter {

  public TrackPainterProvider() {
    setIcon(new TLcdSymbol(TLcdSymbol.FILLED_TRIANGLE, 10, Color.WHITE, new Color(40, 120, 220)));
    // The selection icon has the same shape and size as the regular icon, so selecting a track
    // only changes its fill color.
    setSelectionIcon(new TLcdSymbol(TLcdSymbol.FILLED_TRIANGLE, 10, Color.WHITE, Color.RED));
    setUseOrientation(true);
  }
}
