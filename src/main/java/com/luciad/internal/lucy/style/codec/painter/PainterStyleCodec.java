/*
 * Contract for objects that copy a painter's style into a property set under a key prefix and
 * apply it back onto a painter.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

public interface PainterStyleCodec {

  void encode2(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration);

  void decode2(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration);
}
