package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.view.gxy.bP;
import com.luciad.view.gxy.c.aO;

class TrackPainterProvider extends aO {
  /**
   * Default line painter.
   */
  bP linePainter = new bP();

  /**
   * Creates a painter provider that delegates to a {@link StyledTrackPainterProvider}.
   */
  TrackPainterProvider()
  {
    // Painting goes to the styled provider first; a null result from it falls back to the default
    // painting.
    b(new StyledTrackPainterProvider(this));
  }


}
