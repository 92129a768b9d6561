/*
 * Copies pixel data into the 16-bit backing array of a BufferedImage. The data either arrives as
 * an ImageConsumer fed by an image producer or is read straight from an ILcdRaster one row at a
 * time. Subclasses decide where each value lands through drawPixels, which every incoming block
 * passes through. renderImage starts production and then blocks on a semaphore that imageComplete
 * releases once the producer reports done, error or abort; the cancellation flag set along the way
 * decides the boolean it returns.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.format.raster.ILcdRaster;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.ImageConsumer;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.concurrent.Semaphore;

abstract class ImageRasterizer implements ImageConsumer {

  private final ColorModel colorModel;
  protected final short[] pixels;
  protected final int width;
  protected final int height;

  /**
   * Starts with no permits, so renderImage waits until imageComplete releases one.
   */
  private final Semaphore completion = new Semaphore(0);
  private Image sourceImage;
  /**
   * Volatile because imageComplete may run on another thread than the one waiting in renderImage.
   */
  private volatile int status;
  private volatile boolean cancelled;

  @SuppressWarnings("SuspiciousNameCombination")
  protected ImageRasterizer(BufferedImage dst) {
    final WritableRaster raster = dst.getRaster();
    // The raster must start at the origin and match the image size, because drawPixels indexes the
    // shared array as y * width + x.
    if (!raster.getBounds().equals(new Rectangle(0, 0, dst.getWidth(), dst.getHeight()))) {
      throw new IllegalStateException("Unexpected raster bounds " + raster.getBounds());
    }
    if (raster.getDataBuffer().getDataType() != DataBuffer.TYPE_SHORT) {
      throw new IllegalStateException("Unexpected raster data type " + raster.getDataBuffer().getDataType());
    }
    colorModel = dst.getColorModel();
    // The image's own data array, so every write lands in the image directly.
    pixels = ((DataBufferShort) raster.getDataBuffer()).getData();
    height = dst.getHeight();
    width = dst.getWidth();
  }

  public final ColorModel getColorModel() {
    return colorModel;
  }

  /**
   * The destination already fixes size and color model, so these producer announcements are
   * ignored.
   */
  @Override
  public final void setDimensions(int width, int height) {}

  @Override
  public final void setProperties(Hashtable<?, ?> props) {}

  @Override
  public final void setColorModel(ColorModel model) {}

  @Override
  public final void setHints(int hintflags) {}

  @Override
  public final void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
    if (isCancelled()) {
      return;
    }

    // Each unsigned byte is widened to 0..255, e.g. byte -1 becomes 255, so the int overload sees
    // the same sample values; the array keeps the full input length, so off and scansize keep
    // their meaning.
    int[] isrc = new int[pixels.length];
    for (int i = 0; i < isrc.length; i++) {
      isrc[i] = pixels[i] & 0xFF;
    }

    setPixels(x, y, w, h, model, isrc, off, scansize);
  }

  @Override
  public final void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
    if (isCancelled()) {
      return;
    }

    ShortLookup sl = null;
    if (isColorModelChanged(model)) {
      sl = lookupMapping(model);
      if (sl == null) {
        // unsupported color model
        cancel();
        return;
      }
    }
    drawPixels(x, y, w, h, sl, pixels, off, scansize);
  }

  protected abstract void drawPixels(int x, int y, int w, int h, ShortLookup sl, int[] pixels, int off, int scansize);

  private boolean isColorModelChanged(ColorModel model) {
    return colorModel != model;
  }

  private ShortLookup lookupMapping(ColorModel model) {
    return null;
  }

  private boolean isCancelled() {
    return cancelled;
  }

  private void cancel() {
    cancelled = true;
    imageComplete(ImageConsumer.IMAGEABORTED);
  }

  @Override
  public final void imageComplete(int status) {
    // Recorded for renderImage, which reads it after the semaphore wakes it.
    this.status = status;
    if (status == ImageConsumer.IMAGEABORTED || status == ImageConsumer.IMAGEERROR || status == ImageConsumer.STATICIMAGEDONE) {
      // Detaching stops further callbacks for this image; sourceImage is null outside renderImage.
      if (sourceImage != null) {
        sourceImage.getSource().removeConsumer(this);
      }
      // One permit per terminal status wakes the thread waiting in renderImage.
      completion.release();
    }
  }

  public boolean renderImage(final Image image) {
    // Clears a cancellation left by an earlier call, so one rasterizer can be reused.
    reset();

    // Start rendering the image
    sourceImage = image;
    sourceImage.getSource().startProduction(this);

    try {
      // Blocks until imageComplete sees a terminal status; STATICIMAGEDONE leaves cancelled as it
      // was.
      completion.acquire();
      if (status == IMAGEABORTED) {
        cancelled = true;
      } else if (status == IMAGEERROR) {
        cancelled = true;
      }
    } catch (InterruptedException e) {
      if (ShortRasterTextureProvider.logger.isDebugEnabled()) {
        ShortRasterTextureProvider.logger.debug("Interrupted while producing image", e);
      }
      cancelled = true;
    } catch (RuntimeException e) {
      if (ShortRasterTextureProvider.logger.isDebugEnabled()) {
        ShortRasterTextureProvider.logger.debug("Error while producing image", e);
      }
      cancelled = true;
    }
    sourceImage = null;
    // False after an abort, an error, an interruption or a runtime exception while waiting.
    return !cancelled;
  }

  public void drawRaster(ILcdRaster src, int srcX, int srcY, int width, int height) {
    // Here width and height are the parameters, the size of the source region, not the destination
    // fields.
    reset();
    ShortLookup sl = null;
    // One row buffer is reused for every row; each row goes to drawPixels at x 0 and row y with
    // scansize equal to width.
    int[] isrc = new int[width];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        isrc[x] = src.retrieveValue(srcX + x, srcY + y);
      }
      drawPixels(0, y, width, 1, sl, isrc, 0, width);
    }
  }

  private void reset() {
    cancelled = false;
    sourceImage = null;
  }

}
