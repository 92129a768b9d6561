package com.luciad.internal.view.gxy.painter;

import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * A {@link GXYPainterProvider} that gives access to another {@link GXYPainterProvider}.
 */
public interface CacheSourceView extends ILcdGXYPainterProvider {

  /**
   * Returns the source GXYPainterProvider of this object.
   */
  ILcdGXYPainterProvider getSourceView();
}
