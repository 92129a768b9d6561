/*
 * Contract for the codecs here: writeProperties stores a label painter's settings for a layer into
 * properties under a prefix, and readProperties applies stored settings back onto a painter.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Interface for style codecs that handle {@link com.luciad.view.gxy.ILcdGXYLabelPainter}s
 */
public interface LabelPainterStyleCodec {

  void writeProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aProperties );

  void readProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties );
}
