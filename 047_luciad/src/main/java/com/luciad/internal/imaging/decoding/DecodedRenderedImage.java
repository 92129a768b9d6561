/*
 * Exposes an ImageSource as tiles for the CachedTileSource base. The constructor copies the image
 * size, tile size, color model and sample model from the source's descriptor. loadTile then
 * decodes one tile on request by asking the source to fill a fresh raster. Decode failures either
 * propagate as unchecked exceptions or are logged, depending on the read-failure signal setting.
 */
package com.luciad.internal.imaging.decoding;

import com.luciad.band.BasicImage;
import com.luciad.internal.format.raster.ReadFailureAwareRaster;
import com.luciad.internal.imaging.image.adapter.raster.CachedTileSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Point;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;

public class DecodedRenderedImage extends CachedTileSource {

  private static final Logger LOG = LoggerFactory.getLogger(BasicImage.class);

  private final ImageSource source;
  private final RenderedImageDescriptor descriptor;
  /**
   * Set once the first decode warning is logged; guarded by this object's monitor so concurrent
   * tile loads emit a single warning.
   */
  private boolean warnedDecode = false;
  private BasicImage renderListener;

  /**
   * Constructs a DecodedRenderedImage with the given image source.
   *
   * @param source The {@code ImageSource} that should be displayed.
   */
  public DecodedRenderedImage(ImageSource source) {
    this.source = source;
    this.descriptor = source.getDescriptor();
    this.width = descriptor.getImageWidth();
    this.height = descriptor.getImageHeight();
    this.tileWidth = descriptor.getTileWidth();
    this.tileHeight = descriptor.getTileHeight();
    this.colorModel = descriptor.getColorModel();
    this.sampleModel = descriptor.getSampleModel();
  }

  public void setRenderListener(BasicImage renderListener) {
    this.renderListener = renderListener;
  }

  @Override
  protected Raster loadTile(int tileX, int tileY) {
    int x = tileX * tileWidth;
    int y = tileY * tileHeight;
    // Edge tiles are clipped to the image bounds: with width 1000 and tile width 256, tile column
    // 3 starts at x=768 and decodes 232 columns.
    int decodeWidth = Math.min(tileWidth, width - x);
    int decodeHeight = Math.min(tileHeight, height - y);
    // The raster is placed at the tile's image position (x, y), so the source writes pixels in
    // image coordinates.
    WritableRaster decodeRaster = Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(decodeWidth, decodeHeight), new Point(x, y));

    try {
      source.readTile(x, y, decodeWidth, decodeHeight, decodeRaster);
    } catch (IOException e) {
      // When the signal flag is on, the failure is rethrown unchecked with a marker suffix instead
      // of yielding a tile.
      if (ReadFailureAwareRaster.READ_FAILURE_SIGNAL.getValue()) {
        throw new RuntimeException(e.getMessage() + " (signalReadFailure)", e);
      }
      // Warn only once per image, details go to the debug log
      synchronized (this) {
        if (!warnedDecode) {
          warnedDecode = true;
          LOG.warn("Error while decoding image data from [" + getSourceName() + ", " + descriptor + "]: " + e.getMessage() + " (check debug log for details)");
        }
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("Error while decoding image data from [" + getSourceName() + ", " + descriptor + "]", e);
      }
    }
    // the raster is also returned after a read failure
    return decodeRaster;
  }

  protected String getSourceName() {
    return source.getSourceName();
  }

  protected RenderedImageDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public String toString() {
    return "DecodedRenderedImage@" + hashCode() + "{" + getSourceName() + "}";
  }
}
