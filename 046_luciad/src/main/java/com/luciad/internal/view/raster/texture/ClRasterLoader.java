/*
 * Decodes an image chunk by rendering its raster source and rectangle with the engine's image
 * renderer; the base class runs this on the engine's imaging executor.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.imaging.RasterSource;
import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.imaging.engine.opencl.ImageChunkKey;

import java.awt.Rectangle;

/**
 * Renders the image data of image chunks on the imaging executor.
 */
class ClRasterLoader extends AbstractRasterLoader {

  final FallbackRasterEngine engine;

  ClRasterLoader(FallbackRasterEngine engine) {
    super(engine, engine.imagingExecutor);
    this.engine = engine;
  }

  protected LspImage decodeRaster(ImageChunkKey session) {
    RasterSource source = session.getImage();
    Rectangle region = session.getRectangle();

    return this.engine.clEngine.render(source, region);
  }

  @Override
  protected Object decode(Object session) {
    // The raw override casts the session, so any session that is not an ImageChunkKey fails with
    // ClassCastException.
    return decodeRaster((ImageChunkKey) session);
  }
}
