/*
 * Supplies the painter for precipitation zones. For a TLcdASTERIXPrecipitationZone it passes the
 * zone's intensity to f.ym and, if a style comes back, sets that style and the zone on the owner's
 * linePainter and returns it. Any other object, or a null style, yields null. Every call reuses
 * the one painter, so a result reflects only the latest object.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.format.asterix.TLcdASTERIXPrecipitationZone;
import com.luciad.internal.samples.decoder.asterix.f;
import com.luciad.view.gxy.I;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.J;

class PrecipitationPainterProvider implements J {

  final PrecipitationZonePainter owner;

  PrecipitationPainterProvider(PrecipitationZonePainter aPaintInPaintProvider) {
    owner = aPaintInPaintProvider;
  }


  @Override
  public I getGXYPainter(Object aObject) {

    if (aObject instanceof TLcdASTERIXPrecipitationZone) {
      ILcdGXYPainterStyle painterStyle = f.ym(((TLcdASTERIXPrecipitationZone) aObject).getIntensity());
      if (painterStyle != null) {
        owner.linePainter.setLineStyle(painterStyle);
        owner.linePainter.setObject(aObject);
        return owner.linePainter;
      }
    }

    return null;
  }

  @Override
  public Object clone() {
    try {
      // Object.clone is shallow, so a clone keeps the same owner and therefore the same
      // linePainter.
      PrecipitationPainterProvider precipitationPainterProvider = (PrecipitationPainterProvider) super.clone();
      return precipitationPainterProvider;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Clone method not supported for the class : " + PrecipitationZonePainter.class);
    }
  }
}
