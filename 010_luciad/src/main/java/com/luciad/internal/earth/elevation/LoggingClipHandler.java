/*
 * Shape transformer for clip models: an unsupported shape is logged as a warning and converted to
 * null.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.internal.earth.geometry.ShapeTransformer;
import com.luciad.shape.ILcdShape;

class LoggingClipHandler extends ShapeTransformer {

  @Override
  protected ILcdShape convertUnsupported(ILcdShape shape) {
    ClipModelBounds.logger.warn("Unsupported clipping shape [" + shape + "] with class [" + String.valueOf(shape.getClass()) + "]");
    return null;
  }

}
