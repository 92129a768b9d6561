/*
 * Accepts an object only when it is an ILcdShape that the wrapped internal shape codec reports it
 * can store; instances come from get, which checks the codec type before wrapping it.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;

public class TLinShapeCodecFilter implements ILcdFilter {

  private final ALinShapeCodecInternal shapeCodec;

  public static ILcdFilter get(ALcyShapeCodec aShapeCodec) {
    TLinCheck.checkTrue(aShapeCodec instanceof ALinShapeCodecInternal, "The shape codec must be the internal codec");
    ALinShapeCodecInternal shapeCodec = (ALinShapeCodecInternal) aShapeCodec;
    return new TLinShapeCodecFilter(shapeCodec);
  }

  private TLinShapeCodecFilter(ALinShapeCodecInternal aShapeCodec) {
    shapeCodec = aShapeCodec;
  }

  @Override
  public boolean accept(Object aShape) {
    // instanceof is false for null and non-shapes, so canStore is never called with them.
    return aShape instanceof ILcdShape && shapeCodec.canStore((ILcdShape) aShape);
  }
}
