/*
 * Implements the generic engine operations with one subclass hook, fillRegion, plus a shortcut for
 * images backed by an AWT RenderedImage: either an AwtImage, or a MosaicTileImage wrapping one.
 * getRaster and getBufferedImage go through getWritableRaster, which checks the region, allocates
 * a raster via createWritableRaster and createSampleModel, and fills it with writeRaster.
 * writeRaster copies straight from the rendered image when there is one. Otherwise it calls
 * fillRegion, splitting images with more than four bands into band-selected subsets. Instances
 * register with ReferenceTracker when constructed, and dispose runs destroy at most once.
 */
package com.luciad.internal.imaging;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageConfiguration2;
import com.luciad.band.ImagingEngine;
import com.luciad.imaging.ops.BandSelect;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.imaging.image.AwtImage;
import com.luciad.internal.imaging.image.MosaicTileImage;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.imaging.raster.TileGeometry;
import com.luciad.internal.view.ReferenceTracker;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.List;

/**
 * Abstract implementation of {@link com.luciad.band.ImagingEngine}.
 *
 */
public abstract class AbstractImagingEngine extends ImagingEngine {

  private static final Logger LOG = LoggerFactory.getLogger(ImagingEngine.class);
  /**
   * Set only after destroy has returned inside dispose; it blocks a second destroy and lets
   * finalize detect a missing dispose call.
   */
  private boolean disposed;
  public static final String TYPE_KEY = "TYPE";

  protected AbstractImagingEngine() {
    // Paired with ReferenceTracker.untrack in dispose.
    ReferenceTracker.track(this, true);
  }

  public abstract List<KeyValuePair<String, String>> getProperties();

  @Override
  public WritableRaster createWritableRaster(BasicImage image, Rectangle region) {
    // The sample model takes only the region's size, while the raster takes the region's origin,
    // so raster coordinates equal image coordinates: region (100, 50, 20, 10) gives a 20x10 raster
    // with minX 100 and minY 50.
    SampleModel sampleModel = createSampleModel(image, region.width, region.height);
    return WritableRaster.createWritableRaster(sampleModel, region.getLocation());
  }

  @Override
  public SampleModel createSampleModel(BasicImage image, int width, int height) {
    RenderedImage renderedImage = renderedImageOf(image);
    if (renderedImage != null) {
      // A compatible sample model keeps the rendered image's data type and band layout at the
      // requested size.
      return renderedImage.getSampleModel().createCompatibleSampleModel(width, height);
    }
    return RasterSemantics.createSampleModel(image.configuration().getSemantics(), width, height);
  }

  @Override
  public ColorModel getColorModel(BasicImage image) {
    // For rendered images, the semantics-derived model only decides whether a color model is
    // returned at all; the one returned comes from the rendered image. A null result marks a
    // non-color image.
    ColorModel colorModel = RasterSemantics.colorModelOfSet(image);
    RenderedImage renderedImage = renderedImageOf(image);
    if (renderedImage != null) {
      return colorModel != null ? renderedImage.getColorModel(): null;
    } else {
      return colorModel;
    }
  }

  @Override
  public Raster getRaster(BasicImage image, Rectangle region) {
    if (region == null) {
      throw new IllegalArgumentException("Region must not be null");
    }
    // Throws IllegalArgumentException when the region leaves the image extents.
    checkRegion(image, region);
    RenderedImage renderedImage = renderedImageOf(image);
    if (renderedImage == null) {
      // Images without a rendered image are allocated and filled through the subclass's
      // fillRegion.
      return getWritableRaster(image, region);
    }
    // Try to get the raster from a tile.
    Raster raster = TileGeometry.getRaster(renderedImage, region);
    // When TileGeometry returns null, the code falls back to getData, which copies the region out
    // of the image.
    if (raster != null) {
      return raster;
    }
    // Otherwise, get data from the image.
    return renderedImage.getData(region);
  }

  /**
   * Unwraps mosaic tiles recursively; null for any other image type, which routes callers to the
   * fillRegion path.
   */
  private RenderedImage renderedImageOf(BasicImage image) {
    if (image instanceof AwtImage) {
      return ((AwtImage) image).getRenderedImage();
    }
    if (image instanceof MosaicTileImage) {
      return renderedImageOf(((MosaicTileImage) image).getImage());
    }
    return null;
  }

  @Override
  public BufferedImage getBufferedImage(BasicImage image, Rectangle region) {
    checkRegion(image, region);
    ColorModel colorModel = getColorModel(image);
    if (colorModel == null) {
      // getBufferedImage needs a color model, so images for which getColorModel returns null are
      // rejected.
      throw new IllegalArgumentException("Not a color image: " + image);
    }
    WritableRaster raster = getWritableRaster(image, region);
    // BufferedImage requires a raster whose origin is (0, 0), so the image-positioned raster is
    // rebased to 0,0 with a translated child that shares its data.
    return new BufferedImage(colorModel, raster.createWritableTranslatedChild(0, 0), colorModel.isAlphaPremultiplied(), null);
  }

  @Override
  public WritableRaster getWritableRaster(BasicImage image, Rectangle region) {
    if (region == null) {
      throw new IllegalArgumentException("Region must not be null");
    }
    checkRegion(image, region);
    // Allocation must come first; writeRaster takes the region to fill from the raster's own
    // bounds.
    WritableRaster raster = createWritableRaster(image, region);
    writeRaster(image, raster);
    return raster;
  }

  @Override
  public void writeRaster(BasicImage image, WritableRaster raster) {
    // The raster must already be positioned in image coordinates, because its bounds are the
    // region that is read.
    Rectangle bounds = raster.getBounds();
    checkRegion(image, bounds);
    RenderedImage renderedImage = renderedImageOf(image);
    if (renderedImage != null) {
      renderedImage.copyData(raster);
    } else {
      int bandCount = image.configuration().getSemantics().size();
      // Bands are copied in chunks of size CHUNK_SIZE to a temporary raster, the contents of which are
      // subsequently copied to the raster parameter.
      int CHUNK_SIZE = 4;
      // With four or fewer bands, fillRegion writes the whole raster at once. For 10 bands,
      // chunkCount is 2 and remaining is 2, so bands 0–3 and 4–7 are copied first and then 8–9.
      if (bandCount > CHUNK_SIZE) {
        int chunkCount = bandCount / CHUNK_SIZE;
        int remaining = bandCount % CHUNK_SIZE;

        // Copy chunks.
        for (int i = 0; i < chunkCount; i++) {
          int[] srcChunk = new int[CHUNK_SIZE];
          for (int j = 0; j < CHUNK_SIZE; j++) {
            srcChunk[j] = CHUNK_SIZE * i + j;
          }
          copyBands(image, raster, bounds, srcChunk);
        }

        // Copy the remaining bands.
        if (remaining > 0) {
          int[] srcChunk = new int[remaining];
          for (int j = 0; j < remaining; j++) {
            srcChunk[j] = CHUNK_SIZE * chunkCount + j;
          }
          copyBands(image, raster, bounds, srcChunk);
        }
      } else {
        fillRegion(image, bounds, raster);
      }
    }
  }

  /**
   * Fills one group of bands: it builds a band-selected image, fills a temporary raster for it
   * over the same bounds, then writes that raster into a view of dest restricted to those bands.
   */
  private void copyBands(BasicImage image, WritableRaster dest, Rectangle bounds, int[] bands) {
    // Create a band selected image.
    BasicImage subset = (BasicImage) BandSelect.select(image, bands);

    // Create a temporary raster and fill it with data.
    WritableRaster temporaryRaster = createWritableRaster(subset, bounds);
    // The child covers all of dest at the same origin but exposes only the listed bands, so band k
    // of the temporary raster lands on band bands[k] of dest.
    WritableRaster childRaster = dest.createWritableChild(dest.getMinX(), dest.getMinY(), dest.getWidth(), dest.getHeight(), dest.getMinX(), dest.getMinY(), bands);
    fillRegion(subset, bounds, temporaryRaster);

    // Copy the temporary raster to the appropriate bands in the destination raster.
    childRaster.setDataElements(0, 0, temporaryRaster);
  }

  /**
   * Fills a writable raster with data from the given image reference
   *
   * @param image The image reference
   * @param region The region of raster to fill
   * @param raster The raster to fill
   */
  protected abstract void fillRegion(BasicImage image, Rectangle region, WritableRaster raster);

  /**
   * Checks a raster region is inside an image region.
   *
   * @param image The image.
   * @param region The region.
   * @throws IllegalArgumentException When the region is not inside the image.
   */
  protected final void checkRegion(BasicImage image, Rectangle region) {
    ImageConfiguration2 configuration = image.configuration();
    // The error message reports the image extents as a rectangle at the origin with the configured
    // width and height.
    if (!ImageUtils.isInsideImage(image, region)) {
      throw new IllegalArgumentException(
          String.format("Requested region %s is outside of image extents %s",
                        region,
                        new Rectangle(0, 0, configuration.getWidth(), configuration.getHeight()))
      );
    }
  }

  /**
   * No-op by default; DelegatingImagingEngine overrides it to forward to its wrapped engine.
   */
  public void flush() {
  }

  // Resource management

  @Override
  public final synchronized void dispose() {
    // Untracks on every call, but destroy runs only the first time; synchronized, so concurrent
    // calls cannot both destroy.
    ReferenceTracker.untrack(this);
    if (!disposed) {
      destroy();
      disposed = true;
    }
  }

  protected abstract void destroy();

  @Override
  protected void finalize() throws Throwable {
    // Warns only if dispose was never called, then disposes so that resources are still freed.
    if (!disposed && LOG.isWarnEnabled()) {
      LOG.warn("Imaging engine (" + getDescriptor().toString() + ") not disposed before finalization.");
    }
    dispose();
    super.finalize();
  }
}
