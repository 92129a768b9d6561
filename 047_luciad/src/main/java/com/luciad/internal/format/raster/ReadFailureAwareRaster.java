package com.luciad.internal.format.raster;

import com.luciad.format.raster.ImageDecoder;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.SystemProperty;
import com.luciad.util.Buffer2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.ColorModel;
import java.io.Closeable;
import java.io.IOException;

public class ReadFailureAwareRaster extends TiledRaster {
  /**
   * Logs under TiledRaster's category, not this class's.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TiledRaster.class);

  private static final String READ_FAILURE_KEY = "com.luciad.raster.signalReadFailure";
  /**
   * Read through SystemProperty; false when the key is unset.
   */
  public static final SystemProperty<Boolean> READ_FAILURE_SIGNAL = SystemProperty.ofBoolean(READ_FAILURE_KEY, false, LOG);

  /**
   * True by default, so dispose closes a closeable decoder unless this is switched off.
   */
  private boolean closeDecoderOnDispose = true;

  public ReadFailureAwareRaster(String aSourceName, int aWidth, int aHeight, int aTileWidth, int aTileHeight, int aDeltaBaseLevel, ImageDecoder aTileSource, Buffer2 aCache, int aImageType, int aPixelSize, ColorModel aColorModel) {
    super(aSourceName, aWidth, aHeight, aTileWidth, aTileHeight, aDeltaBaseLevel, aTileSource, aCache, aImageType, aPixelSize, aColorModel);
  }

  public boolean isCloseDecoderOnDispose() {
    return closeDecoderOnDispose;
  }

  /**
   * Sets whether the decoder should be closed when the raster is disposed. If this flag is
   * set to <code>true</code>, the decoder will be closed by calling this raster's <code>dispose()</code>.
   * <p/>
   * By default, this property is set to <code>true</code>.
   *
   * @param aCloseOnDispose <code>true</code> or <code>false</code>
   */
  public void setCloseDecoderOnDispose(boolean aCloseOnDispose) {
    closeDecoderOnDispose = aCloseOnDispose;
  }

  @Override
  public synchronized void dispose() {
    // The superclass is disposed before the decoder is closed. Only decoders implementing
    // Closeable are closed, and a failed close is logged at debug level and swallowed, so dispose
    // never throws for it.
    super.dispose();
    if (closeDecoderOnDispose) {
      ImageDecoder decoder = getTileSource();
      if (decoder instanceof Closeable) {
        try {
          ((Closeable) decoder).close();
        } catch (IOException ex) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Error while closing tile decoder: " + decoder, ex);
          }
        }
      }
    }
  }
}
