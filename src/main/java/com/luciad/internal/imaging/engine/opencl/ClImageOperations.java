package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.imaging.gpu.GpuImageBridge;
import com.luciad.internal.util.memory.ILinReferenceCounted;

import java.awt.Rectangle;
import java.awt.image.WritableRaster;
import java.util.List;

/**
 * Extends ILinReferenceCounted, so its lifetime follows that interface's reference counting.
 */
public interface ClImageOperations extends ILinReferenceCounted {

  Rectangle getReadBounds(ALcdBasicImage aImage, Rectangle aImageBounds);

  Rectangle getWriteBounds(ALcdBasicImage aImage, Rectangle aImageBounds);

  /**
   * Creates a listener that is notified of the tiles of the given image.
   */
  TileListener createTileListener(ALcdBasicImage aTargetImage, Rectangle aImageBounds);

  /**
   * List the keys that can be queried from the image.
   */
  List<TLinMosaicTileImageKey> getTileKeys(ALcdBasicImage aImage, Rectangle aImageBounds, TileListener aTileListener);

  /**
   * List the image tiles that can be queried.
   */
  List<ImageChunkKey> getTiles(ALcdBasicImage aImage, Rectangle aImageBounds, TileListener aTileListener);

  /**
   * Create a texture that contains the chunk with the given key.
   */
  GpuImageBridge.GpuImage getGpuTexture(ImageChunkKey aChunkKey);

  WritableRaster readRaster(ALcdBasicImage aImage, WritableRaster aTargetRaster, TileListener aListener);

  /**
   * Receives per-tile progress. onTileReady reports a tile key together with its source image, and
   * onTileUploaded reports a chunk key together with its uploaded tile.
   */
  public abstract class TileListener {

    protected TileListener() {
    }

    public abstract void onTileReady(TLinMosaicTileImageKey aNewTileFromChunk, ALcdBasicImage aSourceImage);

    public abstract void onTileUploaded(ImageChunkKey aUploadedChunk, ImageChunk aUploadedTile);
  }
}
