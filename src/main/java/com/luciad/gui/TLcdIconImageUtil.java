package com.luciad.gui;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.TLcdIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * <p>Provides services to access fast to a set of images. </p>
 */
public class TLcdIconImageUtil {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdIconImageUtil.class.getName());

  /**
   * Sets the trace level, for this class.
   * @param aClassTraceOn  boolean
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Sets the trace level, for this instance.
   * @param aTraceOn  boolean
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /** @return true if the trace is enabled. */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * One MediaTracker is shared by all instances, and access to it is serialized in waitForImage.
   */
  private static MediaTracker tracker = null;

  private String[] fileNames = new String[0];
  /**
   * The cache maps image names to loaded images; a failed name is stored with the default image,
   * so it is not retried.
   */
  private Hashtable imageCache = new Hashtable();
  private Image defaultImage;

  /**
   * Path to a default image, to be used when a call to <code>getImage</code> fails to
   * retrieve the proper image.
   */
  private String defaultImagePath = "images/gui/i16_unknown.gif";

  private TLcdIOUtil fIOUtil = new TLcdIOUtil();

  static {
    // MediaTracker needs a Component; this empty anonymous one exists only for that purpose.
    Component comp = new Component() {
    };
    tracker = new MediaTracker(comp);
  }

  /**
   * aClass is ignored. The array is kept by reference, so later changes to it by the caller show
   * through.
   */
  public TLcdIconImageUtil(Class aClass, String[] aFilesNameArray) {
    fileNames = aFilesNameArray;
  }

  public TLcdIconImageUtil(String[] aFilesNameArray) {
    fileNames = aFilesNameArray;
  }

  public TLcdIconImageUtil() {
  }

  public void setFilesNames(String[] aFilesNames) {
    fileNames = aFilesNames;
  }

  ///////////// Images as IDs ////////////////////////////////////////////////////////////

  /**
   * Gets the icon width for an image.
   *
   * @param aType The type of icon.
   * @return The icon width.
   */
  public int getIconWidth(short aType) {
    Image image = getImage(aType);
    if (image != null) {
      return image.getWidth(null);
    } else {
      return 0;
    }
  }

  /**
   * Gets the icon height for an image.
   *
   * @param aType The type of icon.
   * @return The icon height.
   */
  public int getIconHeight(short aType) {
    Image image = getImage(aType);
    if (image != null) {
      return image.getHeight(null);
    } else {
      return 0;
    }
  }

  /**
   * Paints the given icon. The icon will be centered in the clipping area
   * and resized if needed.
   *
   * @param aType The type of icon.
   * @param c The component to paint to.
   * @param g The graphics object to paint with.
   */
  public void paintIcon(short aType, Component c, Graphics g) {
    // The 1 pixel inset shrinks the drawing area, for example a clip at (0,0) of 20x20 becomes
    // (1,1) with size 19x19.
    int clip_x = g.getClipBounds().x + 1;
    int clip_y = g.getClipBounds().y + 1;
    int clip_w = g.getClipBounds().width - 1;
    int clip_h = g.getClipBounds().height - 1;
    int icon_w = getIconWidth(aType);
    int icon_h = getIconHeight(aType);
    double ratio_to_apply;
    // The ratio is a floating point value, so the icon is shrunk to fit the clip.
    // For example, a 50 pixel icon in a 19 pixel clip gives a ratio of about 2.63 and a 19 pixel
    // result. A clip width or height of 1 makes clip_w or clip_h 0, giving an infinite ratio and a
    // zero size.
    if (icon_w > clip_w && icon_h > clip_h) {
      ratio_to_apply = Math.max((double) icon_w / clip_w, (double) icon_h / clip_h);
    } else if (icon_w > clip_w && icon_h <= clip_h) {
      ratio_to_apply = (double) icon_w / clip_w;
    } else if (icon_w <= clip_w && icon_h > clip_h) {
      ratio_to_apply = (double) icon_h / clip_h;
    } else {
      ratio_to_apply = 1;
    }
    int w = (int) (icon_w / ratio_to_apply);
    int h = (int) (icon_h / ratio_to_apply);
    // Centering uses the unscaled icon_w and icon_h, not the scaled w and h.
    int x = clip_x + clip_w / 2 - icon_w / 2;
    int y = clip_y + clip_h / 2 - icon_h / 2;
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("paintIcon: ratio:" + ratio_to_apply + " x:" + x + " y:" + y + " w:" + w + " h:" + h);
    }
    g.drawImage(getImage(aType), x, y, w, h, c);
  }

  /**
   * Paint the given icon, maintaining the aspect ratio, to fit the given square size.
   *
   * @param aType The type of icon.
   * @param aSize The size of the square.
   * @param c The component to paint to.
   * @param g The graphics object to paint with.
   * @param x The x position of where to paint the icon.
   * @param y The y position of where to paint the icon.
   */
  public void paintIcon(short aType, int aSize, Component c, Graphics g, int x, int y) {
    int icon_w = getIconWidth(aType);
    int icon_h = getIconHeight(aType);

    double double_size = aSize;

    // For example, a 32x16 icon fitted to size 20 gives min(0.625, 1.25) = 0.625 and draws at
    // 20x10. An unknown index gives width 0, so the ratio becomes Infinity or NaN.
    double ratio_to_apply = Math.min(double_size / icon_w, double_size / icon_h);

    int w = (int) (ratio_to_apply * icon_w);
    int h = (int) (ratio_to_apply * icon_h);

    g.drawImage(getImage(aType), x, y, w, h, c);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("paintIcon: drawImage DONE");
    }
  }

  /**
   * Paint the given icon to fit the given size.
   *
   * @param aType The type of icon.
   * @param aWidth The width to fit the icon in.
   * @param aHeight The height to fit the icon in.
   * @param c The component to paint to.
   * @param g The graphics object to paint with.
   * @param x The x position of where to paint the icon.
   * @param y The y position of where to paint the icon.
   */
  public void paintIcon(short aType, int aWidth, int aHeight, Component c, Graphics g, int x, int y) {
    int icon_w = getIconWidth(aType);
    int icon_h = getIconHeight(aType);

    double double_width = aWidth;
    double double_height = aHeight;

    // Each side is fitted separately and the smaller ratio is kept, so the aspect ratio is
    // preserved inside aWidth by aHeight.
    double ratio_width = double_width / icon_w;
    double ratio_height = double_height / icon_h;

    double ratio_to_apply = Math.min(ratio_width, ratio_height);

    int w = (int) (ratio_to_apply * icon_w);
    int h = (int) (ratio_to_apply * icon_h);

    g.drawImage(getImage(aType), x, y, w, h, c);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("paintIcon: drawImage DONE");
    }
  }

  /**
   * Paints an icon at its own size, using the given component as observer.
   *
   * @param aType Index of icon.
   * @param c Component to paint on.
   * @param g Graphics object to paint with.
   * @param x X coordinate to start painting.
   * @param y Y coordinate to start painting.
   */
  public void paintIcon(short aType, Component c, Graphics g, int x, int y) {
    g.drawImage(getImage(aType), x, y, c);
  }

  /**
   * Gets a specific Image.
   *
   * @param aIndex Index of requested image.
   * @param aClass Ignored.
   * @return Required image or null if not found.
   */
  public Image getImage(short aIndex, Class aClass) {
    return getImage(aIndex);
  }

  /**
   * Gets a specific image.
   *
   * @param aIndex Index of required image.
   * @param aClass Ignored.
   * @param aComponent Ignored.
   * @return Image specified or null if failed loading.
   */
  public Image getImage(short aIndex, Class aClass, Component aComponent) {
    return getImage(aIndex);
  }

  /**
   * Gets a specific image.
   * This function takes an index parameter and retrieves the image.
   * When the index is out of range, null is returned.
   * Note that no exception is thrown.
   *
   * @param aIndex Index of the image.
   * @return Image specified, null when the index is out of range.
   */
  public Image getImage(short aIndex) {
    // Indices outside fileNames, including -1 as used by TLcdImageIcon for "no name", return null
    // without error.
    if (aIndex >= 0 && aIndex < fileNames.length) {
      return getImage(fileNames[aIndex]);
    } else {
      return null;
    }
  }

  /**
   * Checks if the image is in the cache and returns the image.
   * If it is not yet in the cache, it tries to load it.
   *
   * @param aImageName Name of the image.
   * @param aClass Ignored
   * @return Returns the Image from the cache or the loaded image.
   */
  public Image getImage(String aImageName, Class aClass) {
    return getImage(aImageName);
  }

  /**
   * Checks if the image is in the cache and returns the image.
   * If it is not yet in the cache, it tries to load it.
   *
   * @param aImageName Name of the image.
   * @param aClass Ignored
   * @param aComponent Ignored
   * @return Returns the Image from the cache or the loaded image.
   */
  public Image getImage(String aImageName, Class aClass, Component aComponent) {
    return getImage(aImageName);
  }

  /**
   * Gets a specific image.
   * This function takes a filename parameter and retrieves the image.
   * When the loading fails, the default image is
   * returned.  Note that no exception is thrown.
   *
   * @param aImageName Name of the image.
   * @return Image specified, the default image (or null) when loading failed.
   */
  public Image getImage(String aImageName) {
    Image image = (Image) imageCache.get(aImageName);
    if (image == null) {
      image = loadImage(aImageName);
      if (image == null) {
        if (sLogger.isTraceEnabled()) {
          // This is logged at warn level, but only while trace is enabled.
          sLogger.warn("Could not load image <" + aImageName + ">, using default.");
        }
        image = getDefaultImage();
      }
      // When even the default image fails to load, nothing is cached, so the next call retries the
      // load.
      if (image != null) {
        imageCache.put(aImageName, image);
      }
    }
    return image;
  }

  /**
   * Loads an image as a resource.
   *
   * @param resourceName The name of the resource or file containing the image.
   * @param aClass Ignored.
   * @return The requested image, or <b>null</b>.
   */
  public Image loadImage(String resourceName, Class aClass) {
    return loadImage(resourceName);
  }

  private Image getDefaultImage() {
    if (defaultImage == null) {
      defaultImage = loadImage(defaultImagePath);
    }
    return defaultImage;
  }

  /**
   * Load an image. Assure it is completely loaded before returning it.
   * @param resourceName the name of the resource or file containing the image
   * @param aClass ignored.
   * @param aComponent ignored.
   * @return The requested image, or <b>null</b>.
   */
  public Image loadImage(String resourceName, Class aClass, Component aComponent) {
    return loadImage(resourceName);
  }

  /**
   * Load an image as a resource, or else as a file.  Assure it is completely loaded before
   * returning it.
   *
   * @param aResourceLocation the name of the resource or file.
   */
  public Image loadImage(String aResourceLocation) {
    URL image_url = null;
    Image image = null;
    InputStream is;
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Loading image<" + aResourceLocation + "> using get resourcestream");
      }
      is = getClass().getResourceAsStream("/" + aResourceLocation);
      if (is == null) {
        if (sLogger.isTraceEnabled()) {
          sLogger.error("Loading image<" + aResourceLocation + "> using get resourcestream");
          sLogger.debug("Trying as a file");
        }
        try {
          fIOUtil.setSourceName(aResourceLocation);
          is = fIOUtil.retrieveInputStream();
        } catch (IOException ex) {
          sLogger.error("Cannot load image[" + aResourceLocation + "]");
          return null;
        }
      }
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.debug("Loading image<" + aResourceLocation + ">");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int c;
        // The stream is read one byte at a time until end of stream and copied whole before the
        // image is created.
        while ((c = is.read()) >= 0) {
          baos.write(c);
        }
        image = Toolkit.getDefaultToolkit().createImage(baos.toByteArray());
      } finally {
        is.close();
      }
    } catch (IOException e) {
      sLogger.error("Could not load image from [" + aResourceLocation + "], an IOException occurred:" + e.getMessage());
    }
    // This blocks until the image has finished decoding, so its width and height are known when it
    // is returned. It is also reached when image is null after an IOException.
    waitForImage(aResourceLocation, image);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Image loaded<" + aResourceLocation + "> on URL: " + image_url);
    }
    return image;
  }

  void waitForImage(String aResourceLocation, Image aImage) {
    // All waits share ID 0 on the static tracker; the lock ensures that waitForID only covers this
    // image.
    synchronized (tracker) {
      tracker.addImage(aImage, 0);
      try {
        tracker.waitForID(0);
      } catch (InterruptedException e) {
        sLogger.warn("sTracker.waitForID: interrupted while loading Image<" + (aResourceLocation != null ? aResourceLocation : aImage) + ">");

      } finally {
        // The image is removed even after an interrupt, so the tracker does not keep a reference
        // to it.
        tracker.removeImage(aImage, 0);
      }
    }
  }

  public String toString(short aImageIndex) {

    if (aImageIndex >= 0 && aImageIndex < fileNames.length) {
      String to_string = fileNames[aImageIndex];
      // The name is cut at the first dot, which may be in a directory part. A leading dot (index
      // 0) keeps the whole name.
      int index_dot = to_string.indexOf(".");
      if (index_dot > 0) {
        return to_string.substring(0, index_dot);
      } else {
        return to_string;
      }
    } else {
      return "UNKNOWN";
    }
  }
}
