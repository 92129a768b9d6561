/*
 * Defines the rendering steps an engine offers for an image and an area: tile and clip bounds,
 * render params, source and tile selection driven by those params, tile info, rendering a tile
 * into a raster, stopping, and a list of name and value string pairs describing the engine.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.image.Image;
import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.util.refcount.Releasable;
import com.luciad.util.TLcdPair;

import java.awt.Rectangle;
import java.awt.image.WritableRaster;
import java.util.List;

public interface RenderEngine extends Releasable {

  Rectangle getTileBounds(Image image, Rectangle rectangle);

  Rectangle getClipBounds(Image image, Rectangle rectangle);

  RenderParams getParams(Image image, Rectangle rectangle);

  List<ImageRequest> selectSources(Image image, Rectangle rectangle, RenderParams params);

  List<ImageChunkKey> selectTiles(Image image, Rectangle rectangle, RenderParams params);

  LspImage getTileInfo(ImageChunkKey request);

  WritableRaster renderTile(Image image, WritableRaster raster, RenderParams params);

  void stop();

  List<TLcdPair<String, String>> getProperties();
}
