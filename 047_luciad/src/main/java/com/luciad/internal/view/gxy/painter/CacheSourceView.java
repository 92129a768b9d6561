package com.luciad.internal.view.gxy.painter;

import com.luciad.view.graphics.GXYPainterProvider;

/**
 * A {@link GXYPainterProvider} that gives access to another {@link GXYPainterProvider}.
 */
public interface CacheSourceView extends GXYPainterProvider {

  /**
   * Returns the source GXYPainterProvider of this object.
   */
  GXYPainterProvider getSourceView();
}
