/*
 * Turns decoded image data into a texture entry without using the GL executor. doLoad picks the GL
 * image type for the image and builds a key from the image width, height, that type and the
 * texture config. The callback gets an entry holding a TextureFactory, so no upload happens here;
 * TextureFactory uploads the image when its createTexture is called.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.imaging.RasterSource;
import com.luciad.internal.imaging.conversion.GLImageType;
import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.util.concurrent.BaseAsyncLoader;
import com.luciad.internal.util.concurrent.CompletedFutures;
import com.luciad.internal.util.concurrent.ResultListener;

import java.awt.Rectangle;
import java.util.concurrent.Future;

/**
 * Creates a texture entry as soon as image data becomes available, without batching other operations
 */
class DirectTextureLoader extends BaseAsyncLoader<LspImage, TextureEntry> {

  private final RasterSource raster;
  private final Rectangle region;
  private final TextureConfig params;

  final FallbackRasterEngine engine;

  public DirectTextureLoader(FallbackRasterEngine engine, RasterSource raster, Rectangle region, TextureConfig params) {
    this.engine = engine;
    this.raster = raster;
    this.region = region;
    this.params = params;
  }

  @Override
  protected Future doLoad(LspImage input, ResultListener<TextureEntry> callback) {
    GLImageType imageType = this.engine.rasterFactory.findGlImageTypeFor(input.getImageType());
    TextureKey key = new TextureKey(input.getWidth(), input.getHeight(), imageType, this.params);

    TextureEntry entry = new TextureEntry(this.raster, this.region, key, new TextureFactory(input, this.engine.textureStore), this.engine.disposeHandler);
    callback.onResult(entry);

    // The callback has already run synchronously, so the returned future is already complete.
    return CompletedFutures.completed();
  }
}
