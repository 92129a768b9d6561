package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.format.tiled3d.lightspeed.ScreenSizeFilter;
import com.luciad.view.lightspeed.ILspView;

import java.util.List;
import java.util.function.BiFunction;

/**
 * Chooses a screen-size threshold per tile. A tile's first range is used when it has one;
 * otherwise the shared 256 threshold applies.
 */
final class VisibilityFilter implements BiFunction {

  private static final ScreenSizeFilter FALLBACK_FILTER = new ScreenSizeFilter(256.0);
  private double scale;

  public VisibilityFilter(double scale) {
    this.scale = scale;
  }

  public Boolean filter(TiledObject<?> tiledObject, ILspView view) {
    // The threshold comes from the first range of the tile when it has one, otherwise a fixed one is used.
    if (tiledObject instanceof TileNode) {
      TileNode obj = (TileNode) tiledObject;
      List<float[]> lods = obj.getMetadataFloats();
      if (!lods.isEmpty()) {
        float[] lod = lods.get(0);
        // The threshold is the second range value doubled, then divided by scale. For example, 50
        // * 2 / 2.0 gives 50.
        double modelRadius = lod[1] * 2.0;
        return new ScreenSizeFilter(modelRadius / scale).shouldSplit(tiledObject, view);
      }
    }
    return FALLBACK_FILTER.shouldSplit(tiledObject, view);
  }

  @Override
  public Object apply(Object object, Object view) {
    // Raw BiFunction entry point. It throws ClassCastException if the arguments are not a
    // TiledObject and a ILspView.
    return filter((TiledObject) object, (ILspView) view);
  }
}
