package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.imagetile.ImageModel;
import com.luciad.internal.util.function.Function2;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.TileViewContext;

/**
 * Single implementation registered once through TileSetAccessor.setAccessor. apply returns
 * whatever the action returns.
 */
public interface TileSetVisitor {
  /**
   * Applies the given action to the given image model at the given level and position.
   *
   * @param layer        the image model
   * @param level        the level
   * @param columnOffset the column
   * @param rowOffset    the row
   * @param modelGrid    the reference
   * @param action       the action to apply
   */
  <R> R apply(ImageModel layer, int level, long columnOffset, long rowOffset, ILcdGeoReference modelGrid, Function2<TileViewContext, ILcdBounds, R> action);
}
