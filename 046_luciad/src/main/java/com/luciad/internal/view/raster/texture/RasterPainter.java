/*
 * The contract for a painter that draws raster tiles as textures. It receives a tile loader and
 * style settings, gets tile key sets through updateKeys and is prepared per GL context. After that
 * it answers per-tile queries for availability, render state, raster and image, and it is disposed
 * through Disposable.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.image.Raster;
import com.luciad.image.compression.Compression;
import com.luciad.internal.imaging.result.ImageResult;
import com.luciad.internal.view.layer.style.MosaicTileLoader;
import com.luciad.internal.view.layer.style.TextureTileKey;
import com.luciad.util.ColorMap;
import com.luciad.util.Disposable;
import com.luciad.util.RenderHints;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.opengl.binding.ILcdGL;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.util.Set;

///
/// Interface for painting rasters as textures.
///
public interface RasterPainter extends Disposable {
  /**
   * Interface fields are implicitly static, so these two textures are created once and shared by
   * every implementation.
   */
  GlTexture EMPTY_A = new GlTexture();
  GlTexture EMPTY_B = new GlTexture();

  /**
   * These refer to MosaicTileLoader's pending and empty tiles.
   */
  Raster DEFAULT_A = MosaicTileLoader.PENDING_TILE;
  Raster DEFAULT_B = MosaicTileLoader.EMPTY_TILE;

  void setTileLoader(MosaicTileLoader mosaicLoader);

  void setColorModel(ColorModel colorModel);

  void setColorMap(ColorMap colorMap);

  void setRenderHints(RenderHints value, boolean immediateMode, boolean highQuality);

  void setCompression(Compression compression);

  void setInterpolation(int interpolation);

  void updateKeys(Set<TextureTileKey> keys, Set<TextureTileKey> keysToRemove);

  void prepare(ILcdGL ctx, TLspContext viewRef);

  TileAvailability getAvailability(TextureTileKey key, TLspContext viewRef);

  /**
   * doPrefetch is the only flag that distinguishes this query from getAvailability's arguments.
   */
  GlRenderState getRenderState(TextureTileKey key, ILcdGL ctx, TLspContext viewRef, boolean doPrefetch);

  Raster getRasterKey(TextureTileKey key, TLspContext viewRef);

  ImageResult getImage(TextureTileKey key, Raster raster, Rectangle bounds, TLspContext viewRef);

  boolean hasPending();

  boolean isIdle();
}
