/*
 * Subclass of aO that owns one line painter and passes n a PrecipitationPainterProvider bound to
 * itself, which then reuses that painter.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.view.gxy.bP;
import com.luciad.view.gxy.c.aO;

class PrecipitationZonePainter extends aO {

  bP linePainter = new bP();

  PrecipitationZonePainter() {
    n(new PrecipitationPainterProvider(this));
  }

}
