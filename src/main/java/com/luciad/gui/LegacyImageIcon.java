package com.luciad.gui;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * <p>This image icon encapsulates a set of images. These images can be displayed as an icon at a certain index in a
 * set.</p>
 *
 * @deprecated
 */
@Deprecated
public class LegacyImageIcon {

  /**
   * Logger for this class.
   */
  private static Logger sLogger = LoggerFactory.getLogger(LegacyImageIcon.class.getName());

  /**
   * Default image to be used when no image can be found.
   */
  private static final String UNKNOWN_IMAGE_PATH = "images/gui/i16_unknown.gif";
  /**
   * One tracker is shared by every instance. waitForImage locks on it, so image waits from all
   * instances run one at a time.
   */
  private static final MediaTracker tracker;

  static {
    // MediaTracker needs a Component; this bare one is never displayed.
    Component tracker_comp = new TrackerComponent();
    tracker = new MediaTracker(tracker_comp);
  }

  private static int loadCount = 0;

  /**
   * Enables or disables tracing messages for all objects.
   *
   * @param aTraceOn <code>true</code> to enable tracing messages for all objects; <code>false</code> to disable such
   *                 messages.
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    // Replaces the static logger, so the change applies to all instances.
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  /**
   * Enables or disables tracing messages for this object.
   *
   * @param isTraceOn <code>true</code> to enable tracing messages; <code>false</code> to disable such messages.
   */
  public void setTraceOn(boolean isTraceOn) {
    // This also reassigns the static logger field shared by all instances.
    sLogger = LogConfig.withTracedObject(sLogger, this, isTraceOn);
  }

  /**
   * Whether trace log messages are returned for this object or not.
   *
   * @return <code>true</code> if trace log messages are returned for this object; <code>false</code> otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Paths of the images contained in this icon.
   */
  private String[] imagePaths = new String[]{};
  /**
   * Per-instance cache keyed by image path. A failed load stores the unknown image under the
   * requested path, so that path is not retried.
   */
  private Hashtable cache = new Hashtable();
  private Image unknownImage;

  /**
   * Constructs a new (empty) LegacyImageIcon.
   */
  public LegacyImageIcon() {
  }

  /**
   * Constructs and populates a new LegacyImageIcon with the given image path specifiers.
   *
   * @param aImageCollection an ImageCollection specifying the images in the collection
   * @deprecated Use {@link #LegacyImageIcon(String[])}.
   */
  @Deprecated
  public LegacyImageIcon(Class aClass, String[] aImageCollection) {
    // The array is kept as given and aClass is ignored. Later changes to the caller's array are
    // visible here.
    imagePaths = aImageCollection;
  }

  /**
   * Constructs and populates a new LegacyImageIcon with the given image path specifiers.
   *
   * @param aImageCollection an ImageCollection specifying the images in the collection
   */
  public LegacyImageIcon(String[] aImageCollection) {
    imagePaths = aImageCollection;
  }

  /**
   * Sets the array of image paths.
   *
   * @param aImages array of image paths
   * @deprecated The paths of the images have to be set in the constructor.
   */
  @Deprecated
  public void setImagePaths(String[] aImages) {
    imagePaths = aImages;
  }

  /**
   * Return the width of the image
   * <p/>
   * If aIndex is out of bounds, 0 is returned. If image at aIndex doesn't exist, 0 is returned too.
   *
   * @param aIndex the index of the image in the collection
   * @return the width of the image
   */
  public int getWidth(short aIndex) {
    Image img = getImageAt(aIndex);
    // A path that fails to load reports the unknown image's width. 0 comes only from an
    // out-of-range index or a failed fallback.
    return img != null ? img.getWidth(null) : 0;
  }

  /**
   * Return the height of the image
   * <p/>
   * If aIndex is out of bounds, 0 is returned. If image at aIndex doesn't exist, 0 is returned too.
   *
   * @param aIndex the index of the image in the collection
   * @return the height of the image
   */
  @Deprecated
  public int getHeight(short aIndex) {
    Image img = getImageAt(aIndex);
    return img != null ? img.getHeight(null) : 0;
  }

  /**
   * Draws the image at the given index on the given graphics object. The image position in the icon where
   * x = aGraphics.getClipBounds().x+1 and y = aGraphics.getClipBounds().y+1. The icon size is aGraphics.getClipBounds().width-1
   * x aGraphics.getClipBounds().height-1. Ensures the image can be displayed as a icon by scaling the image down (if
   * necessary).
   * <p/>
   * If aIndex is out of bounds, nothing is drawn. If image at aIndex doesn't exist, an unknown image is drawn.
   *
   * @param aIndex       the index of the image in the collection
   * @param aComponent   Component that will be used as an observer
   * @param aGraphics    Graphics object where image should be painted
   * @deprecated The new icons do their own painting.
   */
  @Deprecated
  public void paintIcon(short aIndex, Component aComponent, Graphics aGraphics) {
    int x = aGraphics.getClipBounds().x + 1;
    int y = aGraphics.getClipBounds().y + 1;
    int wmax = aGraphics.getClipBounds().width - 1;
    int hmax = aGraphics.getClipBounds().height - 1;
    int w = getWidth(aIndex);
    int h = getHeight(aIndex);
    // Only integer downscaling happens; images that fit keep ratio 1 and are never enlarged.
    int ratio = 1;
    if (w > wmax && h > hmax) {
      // Example: a clip width of 16 gives wmax 15, so a 30-pixel-wide image gets ratio 2 and is
      // drawn 15 wide.
      ratio = Math.max(w / wmax, h / hmax);
    } else if (w > wmax && h <= hmax) {
      ratio = w / wmax;
    } else if (w <= wmax && h > hmax) {
      ratio = h / hmax;
    }

    w = w / ratio;
    h = h / ratio;

    // centering
    x = x + wmax / 2 - w / 2;
    y = y + hmax / 2 - h / 2;
    if(sLogger.isTraceEnabled())sLogger.debug("paintIcon: ratio:" + ratio + " x:" + x + " y:" + y + " w:" + w + " h:" + h);
    aGraphics.drawImage(getImageAt(aIndex), x, y, w, h, aComponent);
  }

  /**
   * Draws the image at the given index on the given graphics object. The image is scaled to fit in a square with
   * sides of aWidth and is drawn with its top left corner at aMargin1, aMargin2. If image at aIndex doesn't exist, an
   * unknown image is drawn.
   *
   * @param aIndex       the index of the image in the collection
   * @param aWidth       desired image size
   * @param aComponent   Component that will be used as an observer
   * @param aGraphics    Graphics object where image should be painted
   * @param aMargin1     horizontal margin to use
   * @param aMargin2     vertical margin to use
   * @deprecated The new icons do their own painting.
   */
  @Deprecated
  public void paintIconFitWidth(short aIndex, int aWidth, Component aComponent, Graphics aGraphics, int aMargin1, int aMargin2) {
    int w = getWidth(aIndex);
    int h = getHeight(aIndex);
    // Fits inside an aWidth square while keeping the aspect ratio. A 32x16 image with aWidth 16
    // gets scale 0.5 and is drawn 16x8.
    double scale = Math.min((double) aWidth / (double) w, (double) aWidth / (double) h);
    aGraphics.drawImage(getImageAt(aIndex), aMargin1, aMargin2, (int) (scale * w), (int) (scale * h), aComponent);
    if(sLogger.isTraceEnabled())sLogger.trace("paintIcon: drawImage DONE");
  }

  /**
   * Draws the image at the given index on the given graphics object. The image is scaled to fit in a specified width
   * and height (aWidth, aHeight) and is drawn in the top left corner at aMargin1, aMargin2.
   *
   * @param aIndex       the index of the image in the collection
   * @param aWidth       imposed image width
   * @param aHeight      imposed image height
   * @param aComponent   Component that will be used as an observer
   * @param aGraphics    Graphics object where image should be painted
   * @param aMargin1     horizontal margin to use
   * @param aMargin2     vertical margin to use
   * @deprecated The new icons do their own painting.
   */
  @Deprecated
  public void paintIconFit(short aIndex, int aWidth, int aHeight, Component aComponent, Graphics aGraphics, int aMargin1, int aMargin2) {
    int w = getWidth(aIndex);
    int h = getHeight(aIndex);
    // The smaller factor wins and images can be enlarged. A 32x16 image in 24x24 gets min(0.75,
    // 1.5) and is drawn 24x12.
    double scale = Math.min((double) aWidth / (double) w, (double) aHeight / (double) h);
    aGraphics.drawImage(getImageAt(aIndex), aMargin1, aMargin2, (int) (scale * w), (int) (scale * h), aComponent);
    if(sLogger.isTraceEnabled())sLogger.trace("paintIcon: drawImage DONE");
  }

  /**
   * Draws the image at the given index on the given graphics object.
   *
   * @param aIndex     the index of the image in the collection
   * @param aComponent Component that will be used as an observer
   * @param aGraphics  Graphics object where image should be painted
   * @param aX         horizontal position in pixels
   * @param aY         vertical position in pixels
   * @deprecated The new icons do their own painting.
   */
  @Deprecated
  public void paintIconAt(short aIndex, Component aComponent, Graphics aGraphics, int aX, int aY) {
    aGraphics.drawImage(getImageAt(aIndex), aX, aY, aComponent);
  }

  /**
   * Returns the image object at the given index. If the given index is out of bounds, the image returned is NULL. If
   * the image at aIndex could not be loaded, a default image is returned.
   *
   * @param aIndex the index of the image in the collection
   * @return Image object
   * @deprecated
   */
  @Deprecated
  public Image getImage(short aIndex, Class aClass) {
    return getImageAt(aIndex);
  }

  /**
   * Returns the image object at the given index.
   *
   * @return Image object
   * @deprecated
   */
  @Deprecated
  public Image getImage(short aIndex, Class aClass, Component aComponent) {
    return getImageAt(aIndex);
  }

  /**
   * Returns the image object in this icon located at the given index. If the given index is out of bounds, the
   * returned image is NULL. If the image at aIndex could not be loaded, a default image is returned.
   *
   * @param aIndex the index of the image in the collection
   * @return Image object
   * @deprecated
   */
  @Deprecated
  public Image getImageAt(short aIndex) {
    // A negative or too large index yields null without touching the cache.
    if (aIndex >= 0 && aIndex < imagePaths.length) {
      return getCachedImage(imagePaths[aIndex]);
    } else {
      return null;
    }
  }

  /**
   * Returns the image object for the given imagePath from the cache.
   *
   * @param aImagePath the image path of the image.
   * @return Image object
   */
  public Image getCachedImage(String aImagePath, Class aClass) {
    return getCachedImage(aImagePath);
  }

  /**
   * Returns the image object for the given imagePath from the cache.
   *
   * @param aImagePath the image path of the image
   * @return Image object
   */
  public Image getCachedImage(String aImagePath, Class aClass, Component aComponent) {
    return getCachedImage(aImagePath);
  }

  /**
   * Returns the image object for the given imagePath from the cache. Ensures the image is fully loaded by calling
   * waitForImage before returning.
   *
   * @param aImagePath the image path of the image
   * @return Image object
   * @see #waitForImage(String, Image)
   */
  public Image getCachedImage(String aImagePath) {
    //try to find the image in the cache
    Image image = (Image) cache.get(aImagePath);

    if (image == null) {
      //try to load the image
      image = loadImage(aImagePath);

      if (image == null) {
        if(sLogger.isTraceEnabled())sLogger.warn("Could not load image <" + aImagePath + ">, using default.");
        // The fallback is cached under the requested path, so later calls skip loading.
        image = getUnknownImage();
      }

      //put the image in the cache
      if (image != null) {
        cache.put(aImagePath, image);
      }
    }
    return image;
  }

  /**
   * Loads the image that must be drawn in case an image could not be retrieved.
   */
  private Image getUnknownImage() {
    // Loaded lazily per instance. If it fails it stays null and the load is repeated on each miss.
    if (unknownImage == null) {
      unknownImage = loadImage(UNKNOWN_IMAGE_PATH);
    }

    return unknownImage;
  }

  /**
   * This method is a synonym for {@link #loadImage(String) loadImage(aImagePath)}.
   *
   * @param aImagePath the image path
   * @param aClass     ignored
   * @return the loaded image.
   * @see #loadImage(String)
   */
  public Image loadImage(String aImagePath, Class aClass) {
    return loadImage(aImagePath);
  }

  /**
   * This method is a synonym for {@link #loadImage(String) loadImage(aImagePath)}.
   *
   * @param aImagePath the image path
   * @param aClass     ignored
   * @return the loaded image.
   * @see #loadImage(String)
   */
  public Image loadImage(String aImagePath, Class aClass, Component aComponent) {
    return loadImage(aImagePath);
  }

  /**
   * Loads the image at the given path and returns an image object. Ensures the image is fully loaded by calling
   * waitForImage before returning.
   *
   * @param aImagePath the image path
   * @return Image object
   * @see #waitForImage(String, Image)
   */
  public Image loadImage(String aImagePath) {
    BufferedImage img = null;
    // The stream is closed by try-with-resources. IndexOutOfBoundsException from corrupt data is
    // caught inside, and IOException from opening or reading is caught outside. Both leave img
    // null, as does ImageIO.read when no reader accepts the data.
    try (InputStream in = new TLcdInputStreamFactory().createInputStream(aImagePath)) {
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.debug("Loading image<" + aImagePath + ">");
        }

        img = ImageIO.read(in);

      } catch (IndexOutOfBoundsException ioobex) {
        sLogger.error("Could not load image from [" + aImagePath + "] because an IndexOutOfBoundsException occurred. Your image may be corrupt. Message:" + ioobex.getMessage() + ".");
      }
    } catch (IOException aE) {
      sLogger.error("Could not load image from [" + aImagePath + "], an IOException occurred:" + aE.getMessage());
    }
    waitForImage(aImagePath, img);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Image loaded<" + aImagePath + ">");
    }
    return img;
  }

  /**
   * Waits in a MediaTracker for the given image.
   *
   * @param aImagePath used for warning messages
   * @param aImage     the image to wait for
   */
  void waitForImage(String aImagePath, Image aImage) {
    // Every caller uses tracker ID 0, so the lock keeps one thread's waitForID from waiting on
    // images added by another.
    synchronized (tracker) {
      tracker.addImage(aImage, 0);
      try {
        tracker.waitForID(0);
      } catch (InterruptedException e) {
        // The wait is abandoned and the method returns normally.
        sLogger.warn("sTracker.waitForID: interrupted while loading Image<" +
                     (aImagePath != null ? aImagePath : aImage) + ">");
      } finally {
        // Removed in finally so the shared tracker holds no image after the call, even on
        // interrupt.
        tracker.removeImage(aImage, 0);
      }
    }
  }

  /**
   * Return name of image file without the file extension.
   *
   * @param aIndex the index of the image in the collection
   * @return a <code>String</code> containing the name of the selected image file excluding its extension
   */
  public String getName(short aIndex) {
    if (aIndex >= 0 && aIndex < imagePaths.length) {
      String name = imagePaths[aIndex];
      // Cuts at the first dot. "images/gui/i16_unknown.gif" gives "images/gui/i16_unknown", and
      // "a.b/c.png" gives "a". A leading dot returns the whole path.
      int extIndex = name.indexOf(".");
      if (extIndex > 0) {
        return name.substring(0, extIndex);
      }
      return name;
    }
    // Returned for any out-of-range index.
    return "UNKNOWN";
  }

}
