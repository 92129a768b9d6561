/*
 * An immutable record of one uploaded tile. collectResults builds it, renderBatch reads it, and
 * finishBatch hands it to ClTileTask.complete, which takes its texture.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.image.Raster;
import com.luciad.internal.imaging.engine.opencl.RenderParams;

import java.awt.Rectangle;

public class TileResult {
  private final Raster raster;
  private final Rectangle bounds;
  private final RenderParams clImage;
  private final GlTexture texture;

  public TileResult(
      Raster raster,
      Rectangle bounds,
      RenderParams clImage,
      GlTexture texture) {
    this.raster = raster;
    this.bounds = bounds;
    this.clImage = clImage;
    this.texture = texture;
  }

  public Raster getRaster() {
    return raster;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public RenderParams getClImage() {
    return clImage;
  }

  public GlTexture getTexture() {
    return texture;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TileResult)) {
      return false;
    }
    // Equality requires all four fields to be equal; each is dereferenced, so every field is
    // expected to be non-null.
    TileResult that = (TileResult)obj;
    if (!clImage.equals(that.clImage))
      return false;
    if (!texture.equals(that.texture))
      return false;
    if (!raster.equals(that.raster))
      return false;
    if (!bounds.equals(that.bounds))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Only raster and bounds are hashed, which stays consistent with equals because equal results
    // share both. For example, hashes 2 and 5 give 31 * 2 + 5 = 67.
    int h = raster.hashCode();
    h = 31 * h + bounds.hashCode();
    return h;
  }
}
