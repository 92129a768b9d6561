/*
 * Renders a tile of an image model through the supplied callback. A ViewException from
 * transforming the bounds becomes a null result, while other exceptions, such as one for an
 * unsupported reference, propagate.
 */
package com.luciad.earth.imagetile;

import com.luciad.internal.earth.tile.tilemosaic.TileRenderer;
import com.luciad.internal.util.function.BiFunction;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ViewException;
import com.luciad.view.gxy.GXYViewBase;

class ImageTileProducer implements TileRenderer {

  @Override
  public <R> R render(ImageModel aImageModel, int aLevel, long aColumn, long aRow,
                      ILcdGeoReference aReference, BiFunction<GXYViewBase, ILcdBounds, R> aCallback) {
    try {
      return aImageModel.renderTile(aLevel, aColumn, aRow, aReference, aCallback);
    } catch (ViewException e) {
      return null;
    }
  }
}
