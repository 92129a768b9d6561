package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.lucy.addons.drawing.format.DrawingShapeFormat;

/**
 * Creates one CurveReader for each namespace and shape format pair.
 */
class CurveReaderFactory implements DecoderFactory {

  @Override
  public com.luciad.format.xml.bind.schema.h createDecoder( com.luciad.format.xml.bind.schema.aq aNamespace, DrawingShapeFormat aShapeFormat ) {
    return new CurveReader( aNamespace, aShapeFormat );
  }
}
