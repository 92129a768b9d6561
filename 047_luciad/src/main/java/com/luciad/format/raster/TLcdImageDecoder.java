/*
 * Loads an image through the AWT toolkit from a file or URL and copies one tile of its pixels into
 * caller-supplied storage, four bytes per pixel. decodeFromSource resolves the name with a shared
 * ResourceLocator, preferring a file path over a URL, and both routes end in grabPixels.
 * grabPixels waits on this object's monitor until imageUpdate, called because this object is the
 * image observer, reports the width and height or a failure. The load flags are shared per
 * instance, so the synchronized methods let one image be grabbed at a time per decoder.
 */
package com.luciad.format.raster;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.ResourceLocator;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Decodes images loaded through the AWT toolkit into ARGB rasters.
 */
public class TLcdImageDecoder implements ImageDecoder, ImageObserver {
  /**
   * Static and reassigned by the trace setters, so toggling trace on one instance changes logging
   * for every instance.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdImageDecoder.class.getName());

  /**
   * Per-load flags written by imageUpdate and reset at the start of each grabPixels call; they are
   * read and written only while holding this object's monitor.
   */
  private boolean widthReady;
  private boolean heightReady;
  private boolean imageFailed;

  /**
   * One locator is shared by all calls; decodeFromSource is synchronized so concurrent calls do
   * not overwrite each other's source name.
   */
  ResourceLocator source = new ResourceLocator();

  public static void setClassTraceOn(boolean aOn) {
    sLogger = LogConfig.setTrace(sLogger, aOn);
  }

  public void setTraceOn(boolean aOn) {
    sLogger = LogConfig.setTrace(sLogger, this, aOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public synchronized DecodedRaster decodeFromSource(String aSourceName,
                                        int aMode,
                                        int aTileWidthHint,
                                        int aTileHeightHint,
                                        int aRow,
                                        int aColumn,
                                        Buffer2 aStorage) throws ApplicationException {
    // Setting the name on the shared locator and then reading it back is why this method is
    // synchronized.
    source.setSourceName(aSourceName);

    // Try file first.
    String filename = source.getFileName();
    if (filename != null) {
      File f = new File(source.getFileName());

      // A name that resolves to a file path never falls through to the URL branch, even when the
      // file is missing.
      if (f.exists()) {
        return decodeFromFile(f, aMode, aTileWidthHint, aTileHeightHint, aRow, aColumn, aStorage);
      } else {
        throw new ApplicationException("File " + filename + " does not exist !");
      }
    }

    // If not a file, then try this URL.
    URL url = source.getUrl();
    URLConnection connection;
    try {
      connection = url.openConnection();
      connection.setDefaultUseCaches(true);
      return decodeFromUrl(url, aMode, aTileWidthHint, aTileHeightHint, aRow, aColumn, aStorage);
    } catch (IOException e) {
      throw new ApplicationException("URL connection " + url + " cannot be opened !", e);
    }
  }

  /**
   * Not synchronized itself, but grabPixels is, so concurrent URL decodes still grab pixels one at
   * a time per instance.
   */
  @Override
  public DecodedRaster decodeFromUrl(URL aURL,
                                     int aMode,
                                     int aTileWidthHint,
                                     int aTileHeightHint,
                                     int aRow,
                                     int aColumn,
                                     Buffer2 aStorage) throws ApplicationException {

    Image image = Toolkit.getDefaultToolkit().getImage(aURL);
    DecodedRaster decodedRaster = grabPixels(image, aTileWidthHint, aTileHeightHint, aRow, aColumn, aStorage);
    // The source URL is recorded only for URL loads; file loads return a raster without it.
    decodedRaster.setSourceUrl(aURL);
    return decodedRaster;
  }

  private synchronized DecodedRaster decodeFromFile(File aFile,
                                                    int aMode,
                                                    int aTileWidthHint,
                                                    int aTileHeightHint,
                                                    int aRow,
                                                    int aColumn,
                                                    Buffer2 aStorage) throws ApplicationException {
    Image image = Toolkit.getDefaultToolkit().getImage(aFile.getPath());
    return grabPixels(image, aTileWidthHint, aTileHeightHint, aRow, aColumn, aStorage);
  }

  private synchronized DecodedRaster grabPixels(Image aImage,
                                                int aTileWidthHint,
                                                int aTileHeightHint,
                                                int aRow,
                                                int aColumn,
                                                Buffer2 aStorage) throws ApplicationException {
    try {
      widthReady = false;
      heightReady = false;
      imageFailed = false;
      int rasterFullWidth;
      // getWidth returns -1 until the size is known; wait releases the monitor so imageUpdate can
      // run, and the loop rechecks after each wake-up, throwing once a failure is flagged.
      while ((rasterFullWidth = aImage.getWidth(this)) == -1) {
        if (imageFailed) {
          throw new ApplicationException("Image cannot be loaded.");
        }
        wait();
      }
      int rasterFullHeight;
      while ((rasterFullHeight = aImage.getHeight(this)) == -1) {
        if (imageFailed) {
          throw new ApplicationException("Image cannot be loaded.");
        }
        wait();
      }
      // A hint that is zero, negative or larger than the image means the whole dimension, e.g.
      // width 1000 with hint 0 gives a 1000-wide tile.
      if (aTileWidthHint <= 0 || aTileWidthHint > rasterFullWidth) {
        aTileWidthHint = rasterFullWidth;
      }
      int rasterTileWidth = aTileWidthHint;
      if (aTileHeightHint <= 0 || aTileHeightHint > rasterFullHeight) {
        aTileHeightHint = rasterFullHeight;
      }
      int rasterTileHeight = aTileHeightHint;
      int numPixels = rasterTileWidth * rasterTileHeight;
      int[] argb_data = new int[numPixels];
      // The tile origin is column and row times the tile size, e.g. hint 256 and column 2 start at
      // x 512; the scan size equals the tile width so rows pack without gaps.
      PixelGrabber pg = new PixelGrabber(
          aImage,
          aColumn * aTileWidthHint, aRow * aTileHeightHint,
          rasterTileWidth, rasterTileHeight,
          argb_data, 0, aTileWidthHint
      );

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Start grabbing pixels...");
      }

      do {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Start trying... (status = " + pg.getStatus() + ")");
        }

        if (!pg.grabPixels()) {
          throw new ApplicationException("Can't access image pixels.");
        }

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Done trying (status = " + pg.getStatus() + ")");
        }

      } while ((pg.getStatus() & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) == 0);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Done grabbing pixels");
      }

      // Bytes are written in alpha, red, green, blue order, the order of the default RGB color
      // model, e.g. 0x80FF0000 becomes 0x80, 0xFF, 0x00, 0x00.
      BufferSegment2 segment = aStorage.allocate(4 * numPixels);
      int offset = segment.getOffset();
      byte[] bytes = segment.getBuffer().getArray();
      for (int i = 0; i < numPixels; i++) {
        int argb = argb_data[i];
        bytes[offset++] = (byte) (argb >>> 24);
        bytes[offset++] = (byte) (argb >>> 16);
        bytes[offset++] = (byte) (argb >>> 8);
        bytes[offset++] = (byte) (argb);
      }
      // The full image size is reported here, not the tile size.
      return new RasterInfo(
          rasterFullWidth, rasterFullHeight,
          2, 32, 0, false,
          ColorModel.getRGBdefault(),
          segment
      );
    } catch (InterruptedException e) {
      // An interrupted wait is rethrown as an ApplicationException with the interruption as its
      // cause.
      throw new ApplicationException(e.getMessage(), e);
    }
  }

  /**
   * Called by the image when more information about it is available. Records
   * whether the width and height are known and wakes up waiting threads.
   */
  @Override
  public synchronized boolean imageUpdate(Image aImage, int aInfoflags, int aX, int aY, int aWidth, int aHeight) {
    // Each flag wakes all waiters so that a thread blocked in grabPixels rechecks its loop
    // condition.
    if ((aInfoflags & ImageObserver.WIDTH) != 0) {
      widthReady = true;
      notifyAll();
    }
    if ((aInfoflags & ImageObserver.HEIGHT) != 0) {
      heightReady = true;
      notifyAll();
    }
    if ((aInfoflags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
      imageFailed = true;
      notifyAll();
    }
    // Returning false tells the image that no more updates are needed once both dimensions are
    // known or loading failed.
    return !imageFailed && (!widthReady || !heightReady);
  }

}
